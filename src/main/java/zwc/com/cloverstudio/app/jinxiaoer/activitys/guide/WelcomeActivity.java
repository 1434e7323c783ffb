/*
 * Launch screen that routes at once: with an app use count of zero it starts the guide activity,
 * otherwise the guide-location activity. It then finishes itself, so it never stays on the back
 * stack.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.guide;

import android.content.Intent;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.AppApplication;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Actions;

/**
 * 欢迎页(启动页): 第一次使用进入引导页, 否则进入定位页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    public int getView() {
        return R.layout.activity_zr_welcome;
    }

    @Override
    public void initView() {
        // Hidden before routing; this screen has no content of its own.
        hideNavigationBar();
        if (AppApplication.getInstance().appUseCount() == 0) {
            startActivityBy(Actions.GUIDE_ACTIVITY);
        } else {
            startActivityBy(Actions.GUIDE_LOCATION_ACTIVITY);
        }
        finish();
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }
}
