/*
 * Tells the user that closing an account goes through customer service and lets them dial the
 * service number. They can use a button or tap the number inside the message text. Both paths end
 * in callPhone, which opens the dialer with the number filled in. The cancel button closes the
 * screen.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.account;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;

public class AccountCloseActivity extends BaseActivity implements View.OnClickListener {
    static final String phoneNumber = "010-00000000";

    @Override
    public void initView() {
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_call).setOnClickListener(this);

        TextView phone = findViewById(R.id.text_phone_number);
        // LinkMovementMethod is needed for the ClickableSpan below to receive taps.
        phone.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder ss = new SpannableStringBuilder("如果您确实需要注销账号，请拨打客服电话 010-00000000 进行处理");
        int color = Color.parseColor("#4163F5");
        // 电话号码部分可点击拨号
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                callPhone(phoneNumber);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The underline is removed and the color set, so the number reads as a colored
                // link.
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        }, 20, 32, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        phone.setText(ss);

    }

    @Override
    public int getView() {
        return R.layout.activity_account_close;
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                finish();
                break;
            case R.id.button_call:
                callPhone(phoneNumber);
                break;
        }
    }

    public void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
}
