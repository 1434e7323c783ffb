/*
 * Resets a forgotten password: the user enters a phone number, requests an SMS code, then submits
 * the code with a new password typed twice. initView wires the two buttons and starts fetching the
 * RSA public key at once, because resetPassword refuses to submit until that key has arrived. A
 * successful code request disables the code button and runs a countdown task. Its callbacks are
 * kept in fields so onResume can hand them to the still-running task again, and onDestroy cancels
 * it. On a successful reset the plain phone number and clear_password=true go back to the caller.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicStatusResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.StringDataStatusResp;
import zwc.com.cloverstudio.app.jinxiaoer.utils.AsyncTaskHelper;
import zwc.com.cloverstudio.app.jinxiaoer.utils.RSAUtils;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

/**
 * 找回密码: 手机号 + 短信验证码 + 两次新密码, 重置成功后回传手机号(data)并要求清空密码(clear_password).
 * 控件由 ForgetPwdActivity_ViewBinding 绑定(基类中 ButterKnife.bind), 这里不加 @BindView.
 */
public class ForgetPwdActivity extends BaseActivity {
    EditText forget_input_sjh;
    EditText forget_input_yzm;
    EditText forget_input_mima;
    EditText forget_input_mima_p2;
    Button forget_btn_hqyzm;

    private AsyncTaskHelper.CountDownTask sendCodeTask;
    private AsyncTaskHelper.CallBack4Update callBack4Update;
    private AsyncTaskHelper.CallBack4PostExecute callBack4PostExecute;
    /**
     * Phone number that last requested a code. It is empty until the first request and is set
     * before the server answers, so a failed send still records it.
     */
    private String getCodePhone = "";
    /**
     * RSA public key from getPublicKey. It stays empty if that request fails or has not returned
     * yet, which blocks resetPassword.
     */
    private String PUBLIC_KEY = "";

    @Override
    public int getView() {
        return R.layout.activity_zr_forget_pwd;
    }

    @Override
    public void initView() {
        forget_btn_hqyzm.setOnClickListener(view -> getVerificationCode());
        findViewById(R.id.forget_btn_submit).setOnClickListener(view -> resetPassword());
        getPublicKey();
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a task that is still counting down needs its callbacks rebound to this activity.
        if (sendCodeTask != null && sendCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (callBack4Update == null || callBack4PostExecute == null) return;
            sendCodeTask.resumeInfo(this, callBack4Update, callBack4PostExecute);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating this activity's button once the activity is
        // gone.
        if (sendCodeTask != null && sendCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            sendCodeTask.cancel(true);
        }
    }

    // 启动倒计时, 结束后恢复获取验证码按钮
    private void runCountDownTask() {
        // Each progress tick writes the remaining count, values[0], into the button label through
        // the zr_login_sysj format.
        callBack4Update = values -> forget_btn_hqyzm.setText(String.format(getString(R.string.zr_login_sysj), String.valueOf(values[0])));
        callBack4PostExecute = result -> {
            // The button is re-enabled only when the task finishes with result 0; any other result
            // leaves it disabled.
            if (result == 0) {
                forget_btn_hqyzm.setEnabled(true);
                forget_btn_hqyzm.setText(getString(R.string.zr_login_get_vercode));
            }
        };
        sendCodeTask = new AsyncTaskHelper().getCountDownTask(this, callBack4Update, callBack4PostExecute);
        // Uses the thread-pool executor so the countdown does not wait behind other AsyncTasks on
        // the default serial executor.
        sendCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 获取验证码
    private void getVerificationCode() {
        String phone = forget_input_sjh.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.zr_login_error_hint4));
            return;
        }
        if (!SystemUtils.isTelphoneNumber(phone)) {
            showToast(getString(R.string.zr_login_error_hint3));
            return;
        }
        String baseUrl = CacheTool.getInstance().getSelectedCity().getUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        getCodePhone = phone;
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("api", "forget");
        httpPostAsyncWithAppHead(baseUrl + "select/sendMessage", params, null,
                result -> hander4JsonResult(result, BasicStatusResp.class, res -> {
                    if (res.isRequestSuccess()) {
                        // The button stays disabled until the countdown's post-execute callback
                        // turns it back on.
                        forget_btn_hqyzm.setEnabled(false);
                        runCountDownTask();
                        showToast(getString(R.string.zr_hint_yzm_send_success));
                    } else {
                        showToast(res.getMsg());
                    }
                }),
                result -> showToast(getString(R.string.zr_hint_yzm_send_failed)));
    }

    // 获取公钥, 手机号和新密码加密后提交
    private void getPublicKey() {
        String baseUrl = CacheTool.getInstance().getSelectedCity().getUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        httpGetAsync(baseUrl + "getpublickey", null,
                result -> hander4JsonResult(result, StringDataStatusResp.class, res -> {
                    if (res.isRequestSuccess()) {
                        PUBLIC_KEY = res.getData();
                    } else {
                        showToast(res.getMsg());
                    }
                }),
                result -> showToast(getString(R.string.zr_hint_def_network_error)));
    }

    // 重置密码
    private void resetPassword() {
        String phone = forget_input_sjh.getText().toString();
        String code = forget_input_yzm.getText().toString();
        String pwd = forget_input_mima.getText().toString();
        String pwd2 = forget_input_mima_p2.getText().toString();
        if (!doCheck(phone, code, pwd, pwd2)) {
            return;
        }
        String baseUrl = CacheTool.getInstance().getSelectedCity().getUrl();
        // Both the server URL and the public key must be present. An empty key means getPublicKey
        // has not succeeded, and the user only sees the network error toast.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(PUBLIC_KEY)) {
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Phone and new password are RSA-encrypted with the server's key and Base64 encoded, while
        // the SMS code is sent as plain text.
        params.put("phone", RSAUtils.encryptBase64(phone, PUBLIC_KEY));
        params.put("messagecode", code);
        params.put("pwd", RSAUtils.encryptBase64(pwd, PUBLIC_KEY));
        httpPostAsyncWithAppHead(baseUrl + "select/resetPwd", params, getString(R.string.load_ing),
                result -> hander4JsonResult(result, BasicStatusResp.class, res -> {
                    if (res.isRequestSuccess()) {
                        showToast(getString(R.string.zr_fpwd_hint_success));
                        Intent intent = new Intent();
                        // The caller gets the unencrypted phone and a clear_password flag along
                        // with RESULT_OK.
                        intent.putExtra("data", phone);
                        intent.putExtra("clear_password", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast(res.getMsg());
                    }
                }),
                result -> showFailureToast());
    }

    // 输入检测, 密码规则同注册
    private boolean doCheck(String phone, String code, String pwd, String pwd2) {
        // Checks run in a fixed order and stop at the first failure, so each submit shows only one
        // toast.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.zr_login_error_hint4));
            return false;
        }
        if (!SystemUtils.isTelphoneNumber(phone)) {
            showToast(getString(R.string.zr_login_error_hint3));
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.zr_login_error_hint5));
            return false;
        }
        // Applies only once a code has been requested here. If the code went to one number and the
        // field now holds another, the submit is refused before any network call.
        if (!TextUtils.isEmpty(getCodePhone) && !TextUtils.equals(phone, getCodePhone)) {
            showToast("手机号已改变，请重新获取验证码");
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return false;
        }
        // Length counts chars, so a 5-character password such as 12345 fails here before the mix
        // rule is checked.
        if (pwd.length() < 6) {
            showToast("密码不能小于6位");
            return false;
        }
        // Rejected when any of the three SystemUtils checks is true; the message asks for at least
        // two kinds among letters, digits and special characters.
        if (SystemUtils.isDigit(pwd) || SystemUtils.isLetter(pwd) || SystemUtils.hasOnlySp(pwd)) {
            showToast("密码必须包含字母、数字、特殊字符等任意两项");
            return false;
        }
        if (!TextUtils.equals(pwd, pwd2)) {
            showToast(getString(R.string.zr_fpwd_hint_pwd_differ));
            return false;
        }
        return true;
    }
}
