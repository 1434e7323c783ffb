/*
 * Shows the message center screen. The title carries an optional value passed in the launch
 * extras, a close button hides the hint banner, and a list is filled with nine entries that carry
 * no data. Tapping any row opens the message detail screen.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.message.adapter.MessageCenterListviewAdapter;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;

public class MessageCenterActivity extends BaseActivity {
    @Override
    public void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The default "" means a missing "data" extra gives the plain title.
        String city = bundle.getString("data","");
        if(!TextUtils.isEmpty(city)) {
            // For a value "X" the title becomes the base title followed by "（X）", with full-width
            // parentheses.
            setNavigationTitle(String.format("%1$s（%2$s）",getString(R.string.zr_nav_title_my_message_center),bundle.getString("data","")));
        }else {
            setNavigationTitle(getString(R.string.zr_nav_title_my_message_center));
        }
        setNavigationBackBtnOnClick(v -> {
            finish();
        });
        // Hides both the close button itself and the hint text.
        findViewById(R.id.close).setOnClickListener(v->{
           v.setVisibility(View.GONE);
           findViewById(R.id.hint_tv).setVisibility(View.GONE);
        });
        ListView mlistview = findViewById(R.id.mlistview);
        MessageCenterListviewAdapter adapter = new MessageCenterListviewAdapter(this, getLayoutInflater());
        // Nine bare Object entries give the list nine rows.
        adapter.appendData(Arrays.asList(new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object(),new Object()));
        mlistview.setAdapter(adapter);
        mlistview.setOnItemClickListener((parent, view, position, id) -> {
            // Each row opens the same detail action; the tapped position is not passed on.
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MessageDetailActivity","详情");
        });
    }


    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }

    @Override
    public int getView() {
        return R.layout.activity_zr_message_center;
    }
}
