/*
 * Shows the app name with its version and turns five rows into entries that check for updates,
 * open the version history, or open the register and privacy terms pages. initView fills the
 * version label and sets up each row through initItem, which attaches the one shared
 * normalItemClickListener. That listener picks the action by the clicked view id. The item_ab_qpj
 * row gets the listener too but matches no case, so tapping it does nothing.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.me.views.ZrMeNormalItemView;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void initView() {
        TextView textView = findViewById(R.id.about_app_version);
        String title = getString(R.string.app_name) + " " + SystemUtils.getSystemVersion(this).versionName;
        textView.setText(title);
        // The selected flag records which text is shown: false means versionName and true means
        // versionCode. It starts false to match the text set just above.
        textView.setSelected(false);
        // 点击在版本名和构建号之间切换
        textView.setOnClickListener(v -> {
            // Example: the first click sees an unselected view, shows the name followed by "
            // build:" and the versionCode, and flips to selected; the second click restores the
            // version name and flips back. The flip at the end runs even if building the build
            // text throws.
            if(!v.isSelected()){
                try {
                    textView.setText(getString(R.string.app_name) + " build:"+ SystemUtils.getSystemVersion(this).versionCode);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else{
                textView.setText(getString(R.string.app_name) + " " + SystemUtils.getSystemVersion(this).versionName);
            }
            v.setSelected(!v.isSelected());
        });

        initItem(R.id.item_ab_jcgg, getString(R.string.zr_about_activity_item_1),"");
        initItem(R.id.item_ab_bbsm, getString(R.string.zr_about_activity_item_2),"");
        initItem(R.id.item_ab_yhxy, getString(R.string.nav_title_protocol_register),"");
        initItem(R.id.item_ab_yszc, getString(R.string.nav_title_protocol_privacy),"");
        initItem(R.id.item_ab_qpj, getString(R.string.zr_about_activity_item_3),"");

    }

    /**
     * Every caller passes an empty subtitle. The left image is hidden on all rows.
     */
    private void initItem(int id,String title,String subTitle){
        ZrMeNormalItemView itemView = findViewById(id);
        itemView.setTitle(title);
        itemView.setSubTitle(subTitle);
        itemView.hideLeftImg();

        itemView.setOnClickListener(normalItemClickListener);

    }

    View.OnClickListener normalItemClickListener = view -> {
        switch (view.getId()){
            case R.id.item_ab_jcgg:
                checkVersion(true);
                break;
            case R.id.item_ab_bbsm:
                sendVersionListPage();
                break;
            case R.id.item_ab_yhxy:
                // The web page gets the url under the "data" key and its title from the matching
                // string resource.
                sendToProtocolPage("https://service.example/images/html/registerTerms3.html",
                        R.string.nav_title_protocol_register);
                break;
            case R.id.item_ab_yszc:
                sendToProtocolPage("https://service.example/images/html/registerTerms4.html",
                        R.string.nav_title_protocol_privacy);
                break;
            default:break;
        }
    };

    private void sendVersionListPage(){
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.VersionListActivity",getString(R.string.zr_about_activity_item_2));
    }


    private void sendToProtocolPage(String url, int resId){
        Bundle bundle = new Bundle();
        bundle.putString("data",url);
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.CommonWebActivity", getString(resId), bundle);
    }
    @Override
    public int getView() {
        return R.layout.activity_zr_about;
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }
}
