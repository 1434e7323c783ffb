/*
 * Shows the first-run introduction pages in a ViewPager and reacts to two actions raised from
 * those pages through the adapter's delegate. Entering the app opens role selection and closes
 * this screen. The agreement action opens the register terms page in the common web activity and
 * leaves the guide open underneath. Back asks for confirmation before finishing.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.guide;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.guide.adapter.FirstUsePagerAdapter;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.libs.LruImageCache;

public class GuideActivity extends BaseActivity {
    /**
     * This delegate is set on the adapter in initView, and the pages call back into these two
     * methods.
     */
    FirstUsePagerAdapter.FirstUsePagerAdapterDelegate firstUsePagerAdapterDelegate= new FirstUsePagerAdapter.FirstUsePagerAdapterDelegate() {
        @Override
        public void enterApp() {
            sendUserRoleSelect();
        }

        @Override
        public void showAgreement() {
            sendToRegisterTerms(getString(R.string.zr_guidle_activity_hint1));
        }
    };
    @Override
    public int getView() {
        return R.layout.activity_zr_guide;
    }

    @Override
    public void initView() {
        hideNavigationBar();
        // The image cache is initialised before the adapter and its pages are created.
        LruImageCache.initCache();
        ViewPager firstUsePager = findViewById(R.id.firstUse);
        FirstUsePagerAdapter firstUsePagerAdapter = new FirstUsePagerAdapter(getSupportFragmentManager());
        firstUsePagerAdapter.setDelegate(firstUsePagerAdapterDelegate);
        firstUsePager.setAdapter(firstUsePagerAdapter);
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // Of the two callbacks, the first does nothing and only the second finishes the activity,
        // so the other button leaves the guide open.
        showAlertDialog(getString(R.string.main_activity_exit_dialog_content), null,
                getString(R.string.main_activity_exit_dialog_sure_btn_label),
                getString(R.string.main_activity_exit_dialog_cancel_btn_label),
                ()->{}, ()->{
                    finish();
                });
    }

    private void sendToRegisterTerms(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("data", "https://app.example/images/html/registerTerms3.html");
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.CommonWebActivity", title, bundle);
    }
    private void sendUserRoleSelect() {
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.UserRoleSelectActivity");
        // Finishing removes the guide from the back stack, so back from role selection does not
        // return here.
        finish();
    }
}
