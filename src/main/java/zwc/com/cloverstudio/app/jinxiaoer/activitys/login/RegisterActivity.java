/*
 * Runs a phone registration screen. initView wires the inputs, a password-visibility toggle, a
 * send-code button and a submit button, then fetches a public key from the selected city's server
 * into PUBLIC_KEY. Sending a code stores the phone number in getCodePhone and, once the server
 * confirms, disables the code button and starts a countdown AsyncTask. The task's callbacks update
 * the button text and re-enable it when the count reaches zero. registerUser validates every field
 * with doCheck, encrypts phone and password with the key and posts them. On success it returns the
 * phone number to the caller and finishes. onResume reattaches a running countdown and onDestroy
 * cancels it.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicStatusResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.StringDataStatusResp;
import zwc.com.cloverstudio.app.jinxiaoer.utils.AsyncTaskHelper;
import zwc.com.cloverstudio.app.jinxiaoer.utils.RSAUtils;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

public class RegisterActivity extends BaseActivity {

    private EditText register_input_sjh;
    private EditText register_input_yzm;
    private EditText register_input_mima;
    private EditText register_input_yqm;
    private Button register_btn_hqyzm;

    /**
     * The task and its two callbacks are kept so onResume can hand the callbacks back to a
     * still-running task and onDestroy can cancel it.
     */
    private AsyncTaskHelper.CountDownTask sendCodeTask;
    private AsyncTaskHelper.CallBack4Update callBack4Update;
    private AsyncTaskHelper.CallBack4PostExecute callBack4PostExecute;
    /**
     * Holds the phone number for which a code was last requested, and stays empty until then.
     * doCheck rejects registration if the phone field no longer matches it.
     */
    private String getCodePhone="";
    /**
     * Stays empty until getPublicKey's request succeeds; registerUser refuses to submit while it
     * is empty.
     */
    private String PUBLIC_KEY="";

    @Override
    public int getView() {
        return R.layout.activity_zr_register_t2;
    }

    @Override
    public void initView() {

        register_input_sjh=findViewById(R.id.register_input_sjh);
        register_input_yzm=findViewById(R.id.register_input_yzm);
        register_input_mima=findViewById(R.id.register_input_mima);
        register_input_yqm=findViewById(R.id.register_input_yqm);

        register_input_mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(R.id.register_show_pwd).setOnClickListener(view->{

            // Selected means the password is shown; each click flips both the masking and the
            // selected flag.
            boolean visible=view.isSelected();
            if(!visible){//设置密码可见（切换到明文）
                register_input_mima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{//设置密码不可见（切换到密文）
                register_input_mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            view.setSelected(!visible);
        });

        register_btn_hqyzm=findViewById(R.id.register_btn_hqyzm);
        register_btn_hqyzm.setOnClickListener(view->{

            getVerificationCode();
        });

        findViewById(R.id.button).setOnClickListener(view->{
            registerUser();
        });

        getPublicKey();
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a task that is still RUNNING is cancelled, so the countdown stops touching this
        // activity's button after destruction.
        if (sendCodeTask!=null&&sendCodeTask.getStatus() == AsyncTask.Status.RUNNING){
            sendCodeTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sendCodeTask!=null&&sendCodeTask.getStatus() == AsyncTask.Status.RUNNING){
            // A running task gets this activity and the saved callbacks again. The step is skipped
            // if either callback was never created, which happens when no countdown has started.
            if (callBack4Update==null || callBack4PostExecute==null)return;
            sendCodeTask.resumeInfo(this,callBack4Update,callBack4PostExecute);
        }
    }

    /****************************************    工具方法    ****************************************/


    /**
     * 启动计时任务
     */
    private void runCountDownTask(){

        AsyncTaskHelper asyncTaskHelper=new AsyncTaskHelper();
        callBack4Update=(values)->{
            // values[0] is the remaining count, placed into the zr_login_sysj format string as
            // text.
            register_btn_hqyzm.setText(String.format(getString(R.string.zr_login_sysj),String.valueOf(values[0])));

        };
        callBack4PostExecute=(result)->{
            // Only a result of 0 re-enables the button and restores its label; any other result
            // leaves it disabled.
            if (result==0){
                register_btn_hqyzm.setEnabled(true);
                register_btn_hqyzm.setText("获取验证码");
            }

        };
        sendCodeTask=asyncTaskHelper.getCountDownTask(this, callBack4Update, callBack4PostExecute);
        // THREAD_POOL_EXECUTOR lets the countdown run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        sendCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 获取验证码
     */
    private void getVerificationCode(){

        String phone=register_input_sjh.getText().toString();

        if(TextUtils.isEmpty(phone)){
            showToast("请输入手机号");
            return;
        }
        // These phone checks are the same as the first two in doCheck, so one number rule applies
        // both before sending a code and before registering.
        if(!SystemUtils.isTelphoneNumber(phone)){
            showToast("请输入正确的手机号");
            return;
        }

        //获取当前url前缀
        CityItem city = CacheTool.getInstance().getSelectedCity();

        String seleBaseUrl=city.getUrl();

        if(TextUtils.isEmpty(seleBaseUrl)){
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }

        // The number is recorded before the request is sent, so doCheck compares against it even
        // if the send later fails.
        getCodePhone=phone;
        String url =seleBaseUrl+"select/sendMessage";

        Map<String,String> params4Submit=new HashMap<>();
        params4Submit.put("phone", phone);
        params4Submit.put("api", "register");

        httpPostAsyncWithAppHead(url, params4Submit, null,
                (result)->{
                    hander4JsonResult(result, BasicStatusResp.class, (res)->{
                        if(res.isRequestSuccess()){

                            // The button is disabled only after the server confirms the send; the
                            // countdown's final callback re-enables it.
                            register_btn_hqyzm.setEnabled(false);
                            runCountDownTask();
                            showToast(getString(R.string.zr_hint_yzm_send_success));
                        }else{
                            showToast(res.getMsg());
                        }

                    });
                },(result)->{

                    showToast(getString(R.string.zr_hint_yzm_send_failed));

                });
    }

    /**
     * 获取公钥
     */
    private void getPublicKey() {

        // The key comes from the selected city's server by GET. On success it replaces PUBLIC_KEY;
        // on failure PUBLIC_KEY keeps its previous value.
        String seleBaseUrl=CacheTool.getInstance().getSelectedCity().getUrl();

        if(TextUtils.isEmpty(seleBaseUrl)){
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        String url =seleBaseUrl+"getpublickey";

        httpGetAsync(url, null,
                (result)->{
                    hander4JsonResult(result, StringDataStatusResp.class, (res)->{
                        if(res.isRequestSuccess()){

                            PUBLIC_KEY=res.getData();
                        }else{
                            showToast(res.getMsg());
                        }
                    });

                },(result)->{

                    showToast(getString(R.string.zr_hint_def_network_error));
                });
    }

    /**
     * 注册
     */
    private void registerUser(){

        String phonenumberText=register_input_sjh.getText().toString();
        String vcodeText=register_input_yzm.getText().toString();
        String pwdText=register_input_mima.getText().toString();
        String yqmText=register_input_yqm.getText().toString().trim();

        // doCheck shows its own toast for the first rule that fails, so nothing more is needed
        // here when it returns false.
        if(doCheck( phonenumberText,  vcodeText,  pwdText,  yqmText)){

            CityItem city = CacheTool.getInstance().getSelectedCity();

            String seleBaseUrl=city.getUrl();

            if(TextUtils.isEmpty(seleBaseUrl)){
                showToast(getString(R.string.zr_hint_def_network_error));
                return;
            }
            // Without a fetched key nothing is sent, and the user sees the network-error toast.
            if(TextUtils.isEmpty(PUBLIC_KEY)){
                showToast(getString(R.string.zr_hint_def_network_error));
                return;
            }
            String url =seleBaseUrl+"userregister";

            Map<String,String> params4Submit=new HashMap<>();
            // Phone and password pass through RSAUtils.encryptBase64 with PUBLIC_KEY; the code,
            // yqmText and channel are sent as they are.
            params4Submit.put("phone", RSAUtils.encryptBase64(phonenumberText,PUBLIC_KEY));
            params4Submit.put("messagecode", vcodeText);
            params4Submit.put("pwd",RSAUtils.encryptBase64(pwdText,PUBLIC_KEY));
            params4Submit.put("promotionCode", yqmText);
            params4Submit.put("channel","APP");

            httpPostAsyncWithAppHead(url, params4Submit,"正在注册，请稍后...",
                    (result)->{
                        hander4JsonResult(result, BasicStatusResp.class, (res)->{
                            if(res.isRequestSuccess()){

                                showToast("注册成功");
                                Intent intent=new Intent();
                                // The plain phone number goes back in the data extra, the same
                                // extra LoginJRJGActivity reads into its account field for request
                                // codes 20003 and 20004.
                                intent.putExtra("data",phonenumberText);
                                setResult(RESULT_OK,intent);
                                finish();
                            }else{
                                showToast(res.getMsg());
                            }
                        });
                    },(result)->{
                        showFailureToast();
                    });
        }
    }

    /**
     * Stops at the first failing rule with a toast: phone present and valid, code present, phone
     * unchanged since a code was requested, password present, at least 6 characters, and not only
     * digits, only letters or only special characters. A non-empty yqmText must also pass
     * isPromotionCode. The unchanged-phone rule is skipped when getCodePhone is empty. For
     * example, abc12 fails the length rule, 123456 fails the mixing rule and abc123 passes.
     */
    private boolean doCheck(String phonenumberText,String vcodeText,String pwdText,String yqmText){

        if(TextUtils.isEmpty(phonenumberText)){
            showToast("请输入手机号");
            return false;
        }
        if(!SystemUtils.isTelphoneNumber(phonenumberText)){
            showToast("请输入正确的手机号");
            return false;
        }
        if(TextUtils.isEmpty(vcodeText)){
            showToast("请输入短信验证码");
            return false;
        }
        if(!TextUtils.isEmpty(getCodePhone)&&!TextUtils.equals(phonenumberText,getCodePhone)){
            showToast("手机号已改变，请重新获取验证码");
            return false;
        }
        if(TextUtils.isEmpty(pwdText)){
            showToast("密码不能为空");
            return false;
        }
        if(pwdText.length()<6){
            showToast("密码不能小于6位");
            return false;
        }
        if(SystemUtils.isDigit(pwdText)||SystemUtils.isLetter(pwdText)||SystemUtils.hasOnlySp(pwdText)){
            showToast("密码必须包含字母、数字、特殊字符等任意两项");
            return false;
        }
        if(!TextUtils.isEmpty(yqmText)){
            if(!SystemUtils.isPromotionCode(yqmText)){
                showToast("请输入正确格式的邀请码");
                return false;
            }
        }


        return true;
    }

}
