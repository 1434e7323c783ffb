/*
 * Shows the currently bound phone number and sends the user to the first step of changing it. The
 * number is set in onResume rather than initView, so coming back from the change flow shows the
 * updated phone.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;

/**
 * 账号设置 : 更换手机号
 */
public class ChangePhoneActivity extends BaseActivity {
    @Override
    public void initView() {
        findViewById(R.id.rbtn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen gets the bind-phone title and no extras.
                startActivityBy(
                        "zwc.com.cloverstudio.app.jinxiaoer.action.ChangePhoneFirstStepActivity", getString(R.string.zr_nav_title_bind_phone));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        String userPhone = getLoginUserPhone();
        ((TextView) findViewById(R.id.tv_phone)).setText("您的手机号："+userPhone);
    }

    @Override
    public int getView() {
        return R.layout.activity_zr_change_phone;
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }
}
