/*
 * Runs a username/password login screen. initView wires the inputs, a consent checkbox, a
 * password-visibility toggle and navigation buttons, then requests a public key that getPublicKey
 * caches in memory under public_key. After each edit, textWatcher calls checkLoginState, which
 * enables the login button only while both fields hold non-blank text. On click, execNormalLogin
 * validates the input, encrypts account and password with the cached key and posts them. A success
 * whose user type matches the role cached on disk stores the account and token, then opens the
 * home screen. hander4ActivityResult refills the account or clears the password when other screens
 * return.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.common.PublicKeyResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person.LoginByUsernameResp;
import zwc.com.cloverstudio.app.jinxiaoer.utils.MyPushTool;
import zwc.com.cloverstudio.app.jinxiaoer.utils.RSAUtils;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

public class LoginJRJGActivity extends BaseActivity {

    /**
     * These fields are shared by checkLoginState and hander4ActivityResult. They stay null until
     * initView assigns them, which is why hander4ActivityResult checks login_input_zh before using
     * it.
     */
    private EditText login_input_zh;
    private EditText login_input_mima;
    private Button login_btn_do_login;


    @Override
    public int getView() {
        return R.layout.activity_zr_login_jrjg;
    }

    @Override
    public void initView() {
        hideNavigationBar();

        // LinkMovementMethod lets the touchable spans built by generateSp receive clicks on this
        // text.
        QMUISpanTouchFixTextView login_tv_yhxy = findViewById(R.id.login_tv_yhxy);
        login_tv_yhxy.setMovementMethod(LinkMovementMethod.getInstance());

          // 协议文本，高亮部分可点击
          login_tv_yhxy.setText(generateSp(this, login_tv_yhxy, getString(R.string.zr_login_hint_yhxy), getString(R.string.zr_login_hint_yhxy_highlight)));

        //忘记密码
        findViewById(R.id.login_btn_wjmm).setOnClickListener(view -> {

            // Request code 20004 is the one hander4ActivityResult treats both ways: it refills the
            // account and may clear the password when this screen returns.
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.ForgetPwdActivity",getString(R.string.zr_fpwd_nav_title),new Bundle(),20004);
        });

        //我要试用
        findViewById(R.id.login_btn_do_try).setOnClickListener(view -> {

            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.ApplyTryActivity");
        });


        login_input_zh=findViewById(R.id.login_input_zh);
        login_input_mima=findViewById(R.id.login_input_mima);

        // Both fields share one watcher, so editing either one re-checks the current contents of
        // both.
        login_input_zh.addTextChangedListener(textWatcher);
        login_input_mima.addTextChangedListener(textWatcher);
        CheckBox radio_button = findViewById(R.id.radio_button);
         login_btn_do_login = findViewById(R.id.login_btn_do_login);
        login_btn_do_login.setOnClickListener(view->{
            // The consent checkbox is read only at click time; the button's enabled state never
            // depends on it.
            if(radio_button.isChecked()){
                execNormalLogin();
            }else{
                showToast("请阅读并勾选协议");
            }
        });

        findViewById(R.id.login_show_pwd).setOnClickListener(view->{
            EditText pwdInput = findViewById(R.id.login_input_mima);
            // The toggle's selected flag records whether the password is shown. It starts
            // unselected (masked), so the first click switches to plain text and marks the toggle
            // selected.
            boolean visible=view.isSelected();
            if(!visible){//设置密码可见（切换到明文）
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{//设置密码不可见（切换到密文）
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            view.setSelected(!visible);
        });
        // Masking the password at start matches the toggle's initial unselected state.
        EditText pwdInput = findViewById(R.id.login_input_mima);
        pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //获取公钥
        getPublicKey();
    }

    /**
     * Codes 20003 and 20004 carry an account in the data extra; codes 20011 and 20004 may carry
     * clear_password. For 20004 both steps run: the account is refilled and the password may be
     * emptied.
     */
    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {
        //回填返回的账号
        if(
                20003==requestCode
                        ||
                        20004==requestCode){
            String account=data.getStringExtra("data");
            if(login_input_zh!=null){
                login_input_zh.setText(account);
                checkLoginState();
            }
        }
        if(
                20011==requestCode
                        ||
                        20004==requestCode){
            boolean clear_password = data.getBooleanExtra("clear_password", false);
            if(clear_password){
                // Setting the text fires textWatcher, and the empty password then makes
                // checkLoginState disable the login button.
                login_input_mima.setText("");
            }
        }
    }

    /*************************************    工具方法    *************************************/

    /**
     * 常规登陆
     */
    private void execNormalLogin(){

        // The values are read fresh from the views. The checks stop at the first failure, with a
        // toast, in this order: empty account, account with special characters or spaces, empty
        // password.
        TextView login_input_zh=findViewById(R.id.login_input_zh);
        TextView login_input_mima=findViewById(R.id.login_input_mima);
        String zhs=login_input_zh.getText().toString();
        String mima=login_input_mima.getText().toString();

        if(TextUtils.isEmpty(zhs)){
            showToast(getString(R.string.zr_login_error_hint1));
            return;
        }
        if(SystemUtils.isConSpeCharAndSpace(zhs)){
            showToast(getString(R.string.zr_login_error_hint1_1));
            return;
        }
        if(TextUtils.isEmpty(mima)){
            showToast(getString(R.string.zr_login_error_hint2));
            return;
        }

        String url="https://app.service.example/app/app/loginByUsername";

        //检索公钥
        String publicKey=getCacheDataInMemory("public_key");
        if(TextUtils.isEmpty(publicKey)){
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        Map<String,String> map=new HashMap<>();
        // Account and password each pass through RSAUtils.encryptBase64 with the cached key;
        // system and areaId are sent as they are.
        map.put("account", RSAUtils.encryptBase64(zhs,publicKey));
        map.put("password",RSAUtils.encryptBase64(mima,publicKey));

        map.put("system","Android");
        map.put("areaId",getSelectedAreaId());

        httpPostAsyncWithAppHead(url,map,getString(R.string.base_login_ing),

                (response)->{
                    hander4JsonResult(response, LoginByUsernameResp.class, (res)->{
                        // Code 0 is success; any other code shows the server's message.
                        if(res.getCode()==0){//请求成功

                            // The server's user type must equal the role cached on disk. A
                            // mismatch returns before anything is cached or the token saved, so an
                            // account of another type cannot log in from this screen.
                            String userRole=getUserType();
                            if(!userRole.equals(res.getUserType())){
                                showToast(getString(R.string.zr_login_error_hint_different_user_type));
                                return;
                            }
                            showToast(getString(R.string.zr_hint_login_success));

                            //缓存账号等信息
                            String zhanghao=Optional.ofNullable(res.getAccount()).orElse("");
                            cacheDataInDisk("user_account",zhanghao);
                            cacheDataInMemory("user_name_pwd",mima);//密码只留在内存, 不写入磁盘
                            cacheDataInDisk("risk_search_token_account",zhanghao);

                            cacheDataInDisk("user_promotion_code",Optional.ofNullable(res.getPromotionCode()).orElse(""));

                            saveToken(res.getToken());
                            // 设置别名
                            MyPushTool.setAliasAndTag(this, getSelectedCityCode()+zhanghao, getSelectedAreaId());

                            // The token is saved and the push alias set before sendToHome finishes
                            // this activity.
                            sendToHome(zhanghao);

                        }else{//失败则提示
                            showToast(res.getMsg());
                        }
                    });
                },(result)->{

                    // This branch handles a failed request; a reply with a non-zero code is
                    // handled in the success branch above.
                    showFailureToast();

                });
    }

    /**
     * 获取当前选择的用户角色
     * @return
     */
    private String getUserType() {
        // Reads the role chosen earlier from the disk cache; execNormalLogin compares the server's
        // user type against it.
        return  getCacheDataInDisk("selected_user_role");
    }

    /**
     * 文本监听
     */
    private TextWatcher textWatcher = new TextWatcher(){

        public void beforeTextChanged(CharSequence s, int start, int count, int after){

        }

        public void onTextChanged(CharSequence s, int start, int before, int count){

        }

        // Only afterTextChanged acts, so checkLoginState sees the text as it is after each edit.
        public void afterTextChanged(Editable s){

            checkLoginState();
        }
    };

    /**
     * 检查登录状态
     */
    private void checkLoginState(){
        // Both values are trimmed, so whitespace-only input counts as empty. For example, an
        // account of two spaces and any password leaves the button disabled.
        String zhs=login_input_zh.getText().toString().trim();
        String mima=login_input_mima.getText().toString().trim();
        if(TextUtils.isEmpty(zhs)||TextUtils.isEmpty(mima)){

            login_btn_do_login.setEnabled(false);
        }else{
            login_btn_do_login.setEnabled(true);
        }
    }

    /**
     * 生成协议文本，点击高亮部分打开注册协议
     * @param activity
     */
    private SpannableString generateSp(final LoginJRJGActivity activity,final  TextView tv,String text,String highLightText) {
        // The span reaches the activity only through a WeakReference. Once the activity has been
        // collected, a click on the span does nothing.
        final WeakReference<LoginJRJGActivity> reference = new WeakReference<>(activity);

        SpannableString sp = new SpannableString(text);
        int start;
        int end = 0;
        // Every occurrence of highLightText becomes touchable, not only the first, because each
        // search resumes where the previous match ended. For example, highlighting ab in xabyab
        // gives spans [1,3) and [4,6).
        while ((start = text.indexOf(highLightText, end)) > -1) {
            end = start + highLightText.length();
            sp.setSpan(new QMUITouchableSpan(tv,
                    R.attr.app_skin_span_normal_text_color, R.attr.app_skin_span_pressed_text_color,
                    R.attr.app_skin_span_normal_bg_color, R.attr.app_skin_span_pressed_bg_color
            ) {
                @Override
                public void onSpanClick(View widget) {
                    LoginJRJGActivity activity = reference.get();
                    if (activity != null) {
                        activity.sendToRegisterTerms(getString(R.string.nav_title_protocol_register));
                    }
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * 跳转到首页
     */
    private void sendToHome(String zhanghao){

        // The account is passed to the home screen under user_account. finish removes the login
        // screen, so Back does not return to it.
        Bundle bundle=new Bundle();
        bundle.putString("user_account",zhanghao);

        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.HomeJRJGActivity",bundle);
        finish();
    }

    private void sendToRegisterTerms(String navTitle){

        // The terms page is a fixed remote page. The common web screen receives it in the data
        // extra, titled with navTitle.
        String localUrl = "https://app.service.example/images/html/registerTerms3.html";

        Bundle bundle=new Bundle();

        bundle.putString("data",localUrl);
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.CommonWebActivity", navTitle, bundle);
    }

    private void getPublicKey() {
        // Only the selected city's URL is checked for emptiness; the city's id is sent as areaId,
        // while the request itself goes to a fixed address.
        CityItem city = CacheTool.getInstance().getSelectedCity();
        String seleBaseUrl=city.getUrl();
        if(TextUtils.isEmpty(seleBaseUrl)){
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        Map<String,String> params4Submit=new HashMap<>();
        params4Submit.put("areaId", String.valueOf(city.getId()));

        String url ="https://app.service.example/app/app/getpublickey";
        httpPostAsync(url, params4Submit, null,
                (response)->{
                    SystemUtils.log(response);
                    hander4JsonResult(response, PublicKeyResp.class, ( res)->{
                        if(res.isRequestSuccess()){
                            // The key is cached under the same name execNormalLogin reads. A
                            // failure leaves it unset, and any later login attempt then stops with
                            // a network-error toast.
                            cacheDataInMemory("public_key",res.getKey());
                        }else{
                            showToast(res.getMsg());
                        }
                    });

                },(result)->{
                    showToast(getString(R.string.zr_hint_def_network_error));
                });
    }
}
