/*
 * Drives a login screen with two modes: a phone number plus SMS code fast login, and an account
 * plus password login, toggled from the navigation bar's right title. Both paths post a login
 * request whose reply goes through loginSuccessConsumer and then checkInputComInfo. That step
 * either finishes the session in login or detours to a reset-password dialog or an agreement page.
 * An RSA public key, fetched in initView and kept in the in-memory cache, must arrive before
 * either login request can be encrypted; until then both paths stop with a network-error toast. A
 * successful SMS send starts a countdown task, and its callbacks live in fields so onResume can
 * reattach them.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.home.HomeActivity;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice.ConfirmDialog;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicStatusResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.CheckInputComInfo;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.CheckInputComInfoResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.common.PublicKeyResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.GetMyByAreaIdAndTypeResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person.EnterpriseAccountBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person.GetEnterpriseInfoByPhoneResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person.LoginByUsernameResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person.LoginByValidResp;
import zwc.com.cloverstudio.app.jinxiaoer.utils.AsyncTaskHelper;
import zwc.com.cloverstudio.app.jinxiaoer.utils.DataCleanUtil;
import zwc.com.cloverstudio.app.jinxiaoer.utils.MyPushTool;
import zwc.com.cloverstudio.app.jinxiaoer.utils.RSAUtils;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

/**
 * Request codes 20003, 20004, 20010 and 20011 passed to startActivityBy are matched again in
 * hander4ActivityResult, so a new child screen needs both sides kept in step.
 */
public class LoginActivity extends BaseActivity {
    // ============================【内部使用】============================
    private Consts.LoginTypeEnum rightNavBtnType = Consts.LoginTypeEnum.FAST_LOGIN;
    /**
     * The four inputs are bound in initView and share one textWatcher; they are null until
     * initView has run.
     */
    private EditText login_input_zh;
    private EditText login_input_mima;
    private Button login_btn_hqyzm;
    private Button login_btn_do_login;
    private EditText login_input_sjh;
    private EditText login_input_yzm;
    /**
     * Holds the countdown from the latest successful code send; onResume reattaches callbacks to
     * it and onDestroy cancels it while it runs. Each new send replaces the reference.
     */
    private AsyncTaskHelper.CountDownTask sendCodeTask;
    // 观测者,观测用户名,密码,手机号,验证码的输入情况
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every edit in any of the four fields, including the two hidden by the
            // current mode; checkLoginState then reads only the pair for the active mode.
            checkLoginState();
        }
    };
    /**
     * Phone number of the last code request, recorded before the request is sent, so a failed send
     * still records it. execFastLogin skips its comparison while this is empty.
     */
    private String getCodePhone = "";

    // ============================【外部使用】============================

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a task still in RUNNING state is cancelled, with interruption; a finished task is
        // left alone.
        if (sendCodeTask != null && sendCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            sendCodeTask.cancel(true);// 停止掉异步任务
        }
    }

    @Override
    public int getView() {
        return R.layout.activity_zr_login_t2;
    }

    // 【desc】：设置控件属性
    @Override
    public void initView() {
        // Wiring order matters: login_btn_do_login is assigned after the text watchers are
        // attached, so no field text may change between those steps or checkLoginState would hit a
        // null button.
        setNavigationBackBtnOnClick(view -> finish());
        // 这里先把快速登录的提示语先设置好
        setNavigationRightTitle(getString(R.string.zr_login_logingtype_t1));
        setNavigationRightTitleColor(getColor(R.color.zr_base_textcolor_s1));
        // 右侧提示文字的点击事件，用来切换页面样式 快速登录和高级登录
        setNavigationRightTitleOnClick(view -> {
            // Each tap flips the mode and its title text, then switchInputBox swaps the visible
            // boxes and rechecks the login button.
            if (rightNavBtnType == Consts.LoginTypeEnum.FAST_LOGIN) {
                rightNavBtnType = Consts.LoginTypeEnum.NORMAL_LOGIN;
                setNavigationRightTitle(getString(R.string.zr_login_logingtype_t2));
            } else {
                rightNavBtnType = Consts.LoginTypeEnum.FAST_LOGIN;
                setNavigationRightTitle(getString(R.string.zr_login_logingtype_t1));
            }
            switchInputBox();
        });

        // 设置用户协议的点击事件
        QMUISpanTouchFixTextView tv = findViewById(R.id.login_tv_yhxy);
        // LinkMovementMethod is what lets the touchable spans built by generateSp receive clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(generateSp(this, tv, getString(R.string.zr_login_hint_yhxy), getString(R.string.zr_login_hint_yhxy_highlight)));

        // 用户名密码输入框，输入内容变化监听
        login_input_zh = findViewById(R.id.login_input_zh);
        login_input_mima = findViewById(R.id.login_input_mima);
        login_input_sjh = findViewById(R.id.login_input_sjh);
        login_input_yzm = findViewById(R.id.login_input_yzm);
        login_input_zh.addTextChangedListener(textWatcher);
        login_input_mima.addTextChangedListener(textWatcher);
        login_input_sjh.addTextChangedListener(textWatcher);
        login_input_yzm.addTextChangedListener(textWatcher);

        // 获取验证码的点击事件
        login_btn_hqyzm = findViewById(R.id.login_btn_hqyzm);
        login_btn_hqyzm.setOnClickListener(view -> getVerificationCode());

        // 我要注册 + 忘记密码
        findViewById(R.id.login_tv_3).setOnClickListener(v -> startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.RegisterActivity", getString(R.string.zr_register_nav_title), new Bundle(), 20003));
        findViewById(R.id.login_btn_wjmm).setOnClickListener(v -> startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.ForgetPwdActivity", getString(R.string.zr_fpwd_nav_title), new Bundle(), 20004));

        // 登录按钮的点击事件
        CheckBox radioButton = findViewById(R.id.radio_button);
        login_btn_do_login = findViewById(R.id.login_btn_do_login);
        login_btn_do_login.setOnClickListener(view -> {
            // The agreement checkbox gates only the click. checkLoginState enables the button from
            // input alone, so an enabled button can still refuse with a toast.
            if (radioButton.isChecked()) {
                execLogin();
            } else {
                showToast("请阅读并勾选协议");
            }
        });
        // 显示密码的点击事件
        findViewById(R.id.login_show_pwd).setOnClickListener(view -> {
            // The view's selected state tracks plain-text display: unselected means masked, so a
            // tap on an unselected view reveals the password and then flips the state.
            boolean is_selected = view.isSelected();
            // true==显示明文密码, 点击后转为暗文密码
            if (!is_selected) {
                login_input_mima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                login_input_mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            view.setSelected(!is_selected);
        });
        // Masks the password at start so the field matches the toggle's rule that an unselected
        // view means masked.
        login_input_mima.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // 其他登录渠道
        findViewById(R.id.login_otherlogin_hint).setOnClickListener(view -> showToast(getString(R.string.base_ser_not_open)));

        // 获取当前城市的公钥
        getPublicKey();
    }

    // =================== ================ 接口请求方法 开始  ================= ===================
    // 获取验证码
    private void getVerificationCode() {
        // Checks run in order: empty number, phone format, then the city base URL; the first
        // failure toasts and stops before anything is sent.
        String sjh = login_input_sjh.getText().toString();
        if (TextUtils.isEmpty(sjh)) {
            showToast(getString(R.string.zr_login_error_hint4));
            return;
        }
        if (!SystemUtils.isTelphoneNumber(sjh)) {
            showToast(getString(R.string.zr_login_error_hint3));
            return;
        }
        CityItem selectedCityInfo = CacheTool.getInstance().getSelectedCity();
        if (TextUtils.isEmpty(selectedCityInfo.getUrl())) {
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        this.getCodePhone = sjh;
        // The path is appended to the city base URL with no separator inserted.
        String url = selectedCityInfo.getUrl() + "select/sendMessage";
        Map<String, String> data = new HashMap<>();
        data.put("phone", sjh);
        data.put("api", "");
        httpPostAsyncWithAppHead(url, data, null,
                response -> {
                    SystemUtils.log(response);
                    hander4JsonResult(response, BasicStatusResp.class, r -> {
                        if (r.isRequestSuccess()) {
                            // Only a successful send disables the button and starts the countdown;
                            // a failed send leaves the button usable for another try.
                            login_btn_hqyzm.setEnabled(false);
                            runCountDownTask();
                            showToast(getString(R.string.zr_hint_yzm_send_success));
                        } else {
                            showToast(r.getMsg());
                        }
                    });
                },
                error -> showToast(getString(R.string.zr_hint_yzm_send_failed))
        );
    }

    // 检查账号是否需要重置密码或签署协议
    private void checkInputComInfo(LoginByValidResp r, String userName, String userPwd) {
        // Runs after a login reply with code 0 and an allowed user type. It posts the new token to
        // the city service to learn whether the account must reset its password or sign an
        // agreement before the session is saved.
        CityItem selectedCityInfo = CacheTool.getInstance().getSelectedCity();
        if (selectedCityInfo == null || TextUtils.isEmpty(selectedCityInfo.getUrl())) {
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        String url = selectedCityInfo.getUrl() + "select/checkInputComInfo";
        Map<String, String> data = new HashMap<>();
        data.put("token", r.getToken());
        System.out.println(url);
        httpPostAsyncWithAppHead(url, data, getString(R.string.load_ing), response -> {
            SystemUtils.log(response);
            hander4JsonResult(response, CheckInputComInfoResp.class, comInfoResp -> {
                CheckInputComInfo comInfo = comInfoResp.getData();
                if (!comInfoResp.isRequestSuccess() || comInfo == null) {
                    showToast(comInfoResp.getMsg());
                    return;
                }
                // Only the exact string "1" counts as a flag; null, "0" or any other value lets
                // login proceed. For example, resetPwd "0" with signAgreement null goes straight
                // to login. When both are "1", the reset-password branch wins.
                if (!Objects.equals(comInfo.getResetPwd(), "1") && !Objects.equals(comInfo.getSignAgreement(), "1")) {
                    login(r, userPwd, selectedCityInfo);
                } else {
                    // 清除网页缓存数据
                    DataCleanUtil.cleanDatabaseByName(this, "webviewCache.db");
                    DataCleanUtil.cleanDatabaseByName(this, "webview.db");
                    WebStorage.getInstance().deleteAllData();
                    if (Objects.equals(comInfo.getResetPwd(), "1")) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(this);
                        // The dialog cannot be cancelled and offers only the set-password action.
                        // login is never called on this path, so no token or account is cached.
                        confirmDialog.setInfo("温馨提示", "您的密码为默认初始密码请修改密码后登录", null, "设置密码").setCanCancel(false).setDelegate(new ConfirmDialog.ZrConfirmDialogDelegate() {
                            @Override
                            public void onSureClick(ConfirmDialog dialog) {
                                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.ForgetPwdActivity", getString(R.string.zr_fpwd_nav_title), new Bundle(), 20004);
                                dialog.dismiss();
                            }
                        }).show();
                    } else if (Objects.equals(comInfo.getSignAgreement(), "1")) {
                        // The agreement page URL is looked up by the login city's area id, type
                        // "17" and the enterprise role.
                        Map<String, String> data2 = new HashMap<>();
                        data2.put("areaId", selectedCityInfo.getId() + "");
                        data2.put("type", "17");
                        data2.put("userSourceType", Consts.UserRoleEnum.ROLE_QY);

                        String url2 = "https://app-service.example/app/app/getMyByAreaIdAndType";
                        httpPostAsyncWithAppHead(url2, data2, null,
                                response2 -> {
                                    SystemUtils.log(response2);
                                    hander4JsonResult(response2, GetMyByAreaIdAndTypeResp.class, agreementResp -> {
                                        if (!agreementResp.isRequestSuccess() || agreementResp.getUrl() == null) {
                                            showToast(agreementResp.getMsg());
                                            return;
                                        }
                                        Bundle bundle = new Bundle();
                                        String url3 = agreementResp.getUrl();
                                        // Extra parameters join with "&" when the URL already has
                                        // a query, else with "?". For example, "x?a=1" becomes
                                        // "x?a=1&type=app&companyId=…", while "x" becomes
                                        // "x?type=app&companyId=…".
                                        if (url3.contains("?")) {
                                            url3 = url3 + "&";
                                        } else {
                                            url3 = url3 + "?";
                                        }
                                        url3 = url3 + "type=app&companyId=" + comInfo.getCompanyId() + "&phone=" + comInfo.getPhone();
                                        bundle.putString("data", url3);
                                        bundle.putString("demand_detail_comid", comInfo.getCompanyId());
                                        bundle.putString("demand_detail_comname", data2.get("comName"));
                                        bundle.putBoolean("uncheck_member", true);
                                        // The password is passed on only when non-empty, which
                                        // holds for account login; fast-login replies carry a null
                                        // password, so the key is left out.
                                        if (userPwd != null && !userPwd.isEmpty()) {
                                            bundle.putString("user_name_pwd", userPwd);
                                        }
                                        bundle.putString("user_name", userName);
                                        // The login reply and the chosen city travel with the
                                        // bundle. Request 20011 comes back to
                                        // hander4ActivityResult, which only clears the password
                                        // and code fields.
                                        bundle.putSerializable("LOGIN_INFO", r);
                                        bundle.putSerializable("SELECTED_CITY_INFO", selectedCityInfo);
                                        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.WebRiskSearckActivity", "", bundle, 20011);
                                    });
                                },
                                error2 -> showToast(getString(R.string.zr_hint_def_network_error))
                        );

                    }
                }
            });
        }, error -> showToast(getString(R.string.zr_hint_def_network_error)));
    }

    // 【tip】：用户点击登录按钮，执行登录操作
    // ★★★★★【名称】：主线1-1
    // ★★★★★【层级】：Activity
    // ★★★★★【说明】：登录操作入口
    private void execLogin() {
        // There is no default branch, so a mode without a case here does nothing on click.
        switch (rightNavBtnType) {
            case FAST_LOGIN:
                execFastLogin();
                break;
            case NORMAL_LOGIN:
                execNormalLogin();
                break;
        }
    }

    // ★★★★★【名称】：主线2-1:快速登录
    // ★★★★★【层级】：Activity
    // ★★★★★【说明】：
    //      1. 输入框检测：手机号输入框、验证码输入框、获取验证码时的手机号
    //      2. 检测通过后执行验证码校验操作, 该操作要使用到城市的接口地址，若未获取到则返回
    private void execFastLogin() {
        // 【tip】：取手机号，验证码。检测是否为空，以及手机号的格式
        String sjh = login_input_sjh.getText().toString();
        String yzm = login_input_yzm.getText().toString();
        if (TextUtils.isEmpty(sjh)) {
            showToast(getString(R.string.zr_login_error_hint4));
            return;
        }
        if (!SystemUtils.isTelphoneNumber(sjh)) {
            showToast(getString(R.string.zr_login_error_hint3));
            return;
        }
        if (TextUtils.isEmpty(yzm)) {
            showToast(getString(R.string.zr_login_error_hint5));
            return;
        }
        // A code requested for one number cannot be used with another. Once a send has recorded
        // getCodePhone, the typed number must equal it exactly. If no code was requested on this
        // screen, the check is skipped and the code goes to the server as typed.
        if (!TextUtils.isEmpty(this.getCodePhone) && !TextUtils.equals(sjh, this.getCodePhone)) {
            showToast("手机号已改变，请重新获取验证码");
            return;
        }
        CityItem selectedCityInfo = CacheTool.getInstance().getSelectedCity();
        if (TextUtils.isEmpty(selectedCityInfo.getUrl())) {
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        // Only the base URL is passed on; each later step appends its own path to it.
        checkVerificationCode(sjh, yzm, selectedCityInfo.getUrl());
    }

    // 快速登录-验证码校验
    private void checkVerificationCode(String sjh, String yzm, String url) {
        // Only the code is posted, not the phone. getEnterpriseInfo resolves the account by phone,
        // and runs only after the server accepts the code.
        String reqUrl = url + "select/checkMessageCode";
        Map<String, String> data = new HashMap<>();
        data.put("messagecode", yzm);

        httpPostAsyncWithAppHead(reqUrl, data, getString(R.string.load_ing),
                response -> {
                    SystemUtils.log(response);
                    hander4JsonResult(response, BasicStatusResp.class, r -> {
                        if (r.isRequestSuccess()) {

                            getEnterpriseInfo(sjh, url);

                        } else {
                            showToast(r.getMsg());
                        }
                    });
                },
                error -> showToast(getString(R.string.zr_hint_def_network_error))
        );
    }

    // 快速登录-获取企业信息, 一个手机号可能会注册多个企业的多个公司帐号
    // 一个手机号对应多个账号时会让手动选择
    private void getEnterpriseInfo(String phone, String url) {
        url += "select/userLoginByPhone";
        Map<String, String> data = new HashMap<>();
        data.put("phone", phone);

        httpPostAsyncWithAppHead(url,
                data, getString(R.string.load_ing),
                response -> {
                    hander4JsonResult(response, GetEnterpriseInfoByPhoneResp.class, r -> {
                        if (r.isRequestSuccess()) { // 如果获取企业信息成功
                            // Null data, a null list and an empty list all mean the number has no
                            // account. More than one account opens the chooser, which answers
                            // through request 20010. Exactly one account logs in at once, using
                            // the account and password fields from that reply.
                            if (r.getData() == null || r.getData().getList() == null || r.getData().getList().size() == 0) {
                                // 手机号错误
                                showToast(getString(R.string.zr_login_error_hint_not_register));
                                return;
                            }
                            if (r.getData().getList().size() > 1) { // 手机号注册多个账号
                                sendToAccountSelect(r.getData().getList());
                            } else { // 手机号注册只有一个账号
                                EnterpriseAccountBasic eab = r.getData().getList().get(0);
                                doFastLogin(eab.getAccount(), eab.getPassword());
                            }
                        } else {
                            showToast(r.getMsg());
                        }
                    });
                },
                error -> showToast(getString(R.string.zr_hint_def_network_error))
        );
    }

    // 执行用户快速登录
    private void doFastLogin(String account, String password) {
        // Credentials from the enterprise lookup or the account chooser are encrypted with the
        // cached key and Base64-encoded by RSAUtils before posting. The success consumer gets only
        // the account, so userPwd is null and login caches no password.
        String publicKey = getCacheDataInMemory("public_key");
        if (TextUtils.isEmpty(publicKey)) {
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        String url = "https://app-service.example/app/app/loginByAccount";
        Map<String, String> params = new HashMap<>();
        params.put("account", RSAUtils.encryptBase64(account, publicKey));
        params.put("password", RSAUtils.encryptBase64(password, publicKey));
        params.put("system", "Android");
        params.put("areaId", getSelectedAreaId());
        httpPostAsyncWithAppHead(url, params, getString(R.string.base_login_ing), response -> {
            hander4JsonResult(response, LoginByValidResp.class, loginSuccessConsumer(account));
        }, error -> {
            showFailureToast();
        });
    }

    // ★★★★★【名称】：主线2-2:账号密码登录
    private void execNormalLogin() {
        // Checks run in order: empty account, account containing special characters or spaces,
        // empty password, then a missing public key. The first failure shows its toast and stops.
        CityItem selectedCityInfo = CacheTool.getInstance().getSelectedCity();
        String zh = login_input_zh.getText().toString();
        String mima = login_input_mima.getText().toString();
        if (TextUtils.isEmpty(zh)) {
            showToast(getString(R.string.zr_login_error_hint1));
            return;
        }
        if (SystemUtils.isConSpeCharAndSpace(zh)) {
            showToast(getString(R.string.zr_login_error_hint1_1));
            return;
        }
        if (TextUtils.isEmpty(mima)) {
            showToast(getString(R.string.zr_login_error_hint2));
            return;
        }
        String publicKey = getCacheDataInMemory("public_key");
        if (TextUtils.isEmpty(publicKey)) {
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        String url = "https://app-service.example/app/app/loginByUsername";
        Map<String, String> params = new HashMap<>();
        params.put("account", RSAUtils.encryptBase64(zh, publicKey));
        params.put("password", RSAUtils.encryptBase64(mima, publicKey));
        params.put("system", "Android");
        params.put("areaId", String.valueOf(selectedCityInfo.getId()));
        httpPostAsyncWithAppHead(url, params, getString(R.string.base_login_ing), response -> {
            // Both the account and the typed password go to the consumer, so login can keep the
            // password in memory and the agreement page can receive it.
            hander4JsonResult(response, LoginByUsernameResp.class, loginSuccessConsumer(zh, mima));
        }, error -> {
            showFailureToast();
        });
    }
    // =================== ================ 接口请求方法 结束  ================= ===================

    // =================== ================ 结果处理方法 开始  ================= ===================
    // 登录成功后, 执行回调方法
    private Consumer<? super LoginByValidResp> loginSuccessConsumer(String userName) {
        // Fast-login variant: with a null password, neither the agreement bundle nor the memory
        // cache gets one.
        return loginSuccessConsumer(userName, null);
    }

    private Consumer<? super LoginByValidResp> loginSuccessConsumer(final String userName, final String userPwd) {
        return r -> {
            // Code 0 means success. A successful login is still rejected unless the user type is
            // exactly "7" or "17", and this check comes before any token is saved. Other codes
            // show the server message, except that a message containing the account-missing text
            // is replaced by a hint to check the account or the registration city.
            if (r.getCode() == 0) { // 登录成功
                if (!"7".equals(r.getUserType()) && !"17".equals(r.getUserType())) {
                    // 只允许用户类型为7或17的账号登录
                    showToast(getString(R.string.zr_login_error_hint_different_user_type));
                    return;
                }
                checkInputComInfo(r, userName, userPwd);
            } else {
                if (!TextUtils.isEmpty(r.getMsg()) && r.getMsg().contains("该账户不存在")) {
                    showToast("用户名不存在，请检查账号输入是否正确，或是否选择正确的注册城市");
                    return;
                }
                showToast(r.getMsg());
            }
        };
    }

    /**
     * Reads back the role that login writes to disk under the same key.
     */
    private String getUserType() {
        return getCacheDataInDisk("selected_user_role");
    }

    /**
     * Requests 20003 and 20004 refill the phone field from the "data" extra and recheck the
     * button. Request 20010 logs in with the chosen account only when both the account and
     * password extras are non-empty.
     */
    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {
        // 注册或找回密码返回后回填手机号
        if (20003 == requestCode || 20004 == requestCode) {
            String phone = data.getStringExtra("data");
            ((TextView) findViewById(R.id.login_input_sjh)).setText(phone);
            checkLoginState();
        } else if (20010 == requestCode) {
            String usernameOfSub = data.getStringExtra("user_account");
            String passwordOfSub = data.getStringExtra("user_password");
            if (!TextUtils.isEmpty(usernameOfSub) && !TextUtils.isEmpty(passwordOfSub)) {
                doFastLogin(usernameOfSub, passwordOfSub);
            }
        }
        // This check stands apart from the chain above, so 20004 both refills the phone and may
        // clear the password and code fields when "clear_password" is true.
        if ((20011 == requestCode || 20004 == requestCode)) {
            boolean clearPwd = data.getBooleanExtra("clear_password", false);
            if (clearPwd) {
                login_input_mima.setText("");
                login_input_yzm.setText("");
            }
        }
    }

    // 【tip】：当执行快速登录和一般登录有共有的逻辑，执行此方法
    public void login(LoginByValidResp r, String userPwd, CityItem selectedCityInfo) {
        // Account, promotion code and token are stored before the push alias is set. The alias
        // joins the city code and the account with no separator: for example, city code "C" and
        // account "A" give alias "CA", with tag "C".
        showToast(getString(R.string.zr_hint_login_success));
        // 【tip】：保存用户的账号信息
        String user_account = Optional.ofNullable(r.getAccount()).orElse("");
        cacheDataInDisk("user_account", user_account);
        if (userPwd != null && !userPwd.isEmpty()) {
            cacheDataInMemory("user_name_pwd", userPwd); // 密码只留在内存, 不写入磁盘
        }
        cacheDataInDisk("user_promotion_code", Optional.ofNullable(r.getPromotionCode()).orElse(""));
        // 【tip】：引入TOKEN
        saveToken(r.getToken());
        // 设置设备别名
        MyPushTool.setAliasAndTag(this, getSelectedCityCode() + user_account, getSelectedCityCode());
        // 【tip】：告知前一个activity，回传数据
        Intent backData = new Intent();
        backData.putExtra("user_account", user_account);
        // The result intent is set before either branch below, so it is in place whichever way the
        // screen leaves.
        setResult(Activity.RESULT_OK, backData);
        // 对比当前应用城市和登录城市
        CityItem appCity = CacheTool.getInstance().getSelectedCity();
        cacheDataInDisk("selected_user_role", Consts.UserRoleEnum.ROLE_QY); // 7、普通用户  17、个体工商
        // Compares the login city with the app's current city by id. When they match and
        // checkTaskInfo passes, the screen just closes. Otherwise the login city is cached as the
        // app city, and HomeActivity starts in a fresh task that clears the back stack.
        if (selectedCityInfo.getId() == appCity.getId() && checkTaskInfo()) { // 用户的选择城市没发生改变
            finish();
        } else {
            CacheTool.getInstance().cacheCityInfo(selectedCityInfo);
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeIntent);
        }
    }

    // =================== ================ 结果处理方法 结束  ================= ===================

    // =================== ================ 交互优化方法 开始  ================= ===================
    private void runCountDownTask() {
        AsyncTaskHelper helper = new AsyncTaskHelper();
        // The callbacks are stored in fields, not locals, so onResume can hand the same ones to
        // resumeInfo. values[0] is the remaining count, formatted into the countdown text.
        callBack4Update = values -> {
            // 更新倒计时的文案
            SystemUtils.log("onProgressUpdate" + values);
            Button button = findViewById(R.id.login_btn_hqyzm);
            button.setText(String.format(getString(R.string.zr_login_sysj), String.valueOf(values[0])));
        };
        // The button is restored only when the final value is 0; any other final value leaves it
        // disabled with its last countdown text.
        callBack4PostExecute = sysj -> {
            if (sysj == 0) {
                Button button = findViewById(R.id.login_btn_hqyzm);
                button.setEnabled(true);
                button.setText(getString(R.string.zr_login_get_vercode));
            }
        };
        sendCodeTask = helper.getCountDownTask(this, callBack4Update, callBack4PostExecute);
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so it is
        // not queued behind other serial tasks.
        sendCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 恢复倒计时任务的回调
    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches only while the task runs and both callbacks exist; both stay null until the
        // first successful send.
        if (sendCodeTask != null && sendCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            // 回调为空时无需恢复
            if (callBack4Update != null && callBack4PostExecute != null) {
                sendCodeTask.resumeInfo(this, callBack4Update, callBack4PostExecute);
            }
        }
    }

    private AsyncTaskHelper.CallBack4Update callBack4Update;
    private AsyncTaskHelper.CallBack4PostExecute callBack4PostExecute;

    // 添加可点击高亮样式的协议文案
    private SpannableString generateSp(LoginActivity activity, TextView tv, String content, String highLightStr) {
        // Marks every occurrence of highLightStr in content as a touchable span. The search
        // resumes at the end of each match, so overlapping matches are not marked. For example,
        // "Agree to X and X" with "X" gets spans at 9 to 10 and 15 to 16, then indexOf returns -1
        // and the loop ends.
        WeakReference<LoginActivity> reference = new WeakReference<>(activity);
        SpannableString sp = new SpannableString(content);
        int start = 0;
        while (true) {
            int index = content.indexOf(highLightStr, start);
            if (index <= -1) {
                break;
            }
            int end = index + highLightStr.length();
            start = end;
            sp.setSpan(new QMUITouchableSpan(tv, R.attr.app_skin_span_normal_text_color,
                    R.attr.app_skin_span_pressed_text_color, R.attr.app_skin_span_normal_bg_color,
                    R.attr.app_skin_span_pressed_bg_color) {
                @Override
                public void onSpanClick(View widget) {
                    LoginActivity activity = reference.get();
                    if (activity != null) {
                        activity.sendToRegisterTerms(LoginActivity.this.getString(R.string.nav_title_protocol_register));
                    }

                }
            }, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    // 【tip】：检测登录状态
    private void checkLoginState() {
        // Trimmed text decides, so whitespace-only input keeps the button disabled.
        // execNormalLogin and execFastLogin validate the untrimmed text.
        boolean inputEmpty;
        if (rightNavBtnType == Consts.LoginTypeEnum.NORMAL_LOGIN) {
            String zh = login_input_zh.getText().toString().trim();
            String mima = login_input_mima.getText().toString().trim();
            inputEmpty = TextUtils.isEmpty(zh) || TextUtils.isEmpty(mima);
        } else {
            String sjh = login_input_sjh.getText().toString().trim();
            String yzm = login_input_yzm.getText().toString().trim();
            inputEmpty = TextUtils.isEmpty(sjh) || TextUtils.isEmpty(yzm);
        }
        login_btn_do_login.setEnabled(!inputEmpty);
    }

    // 【tip】：跳转网页-用户注册协议
    private void sendToRegisterTerms(String title) {
        Bundle bundle = new Bundle();
        // Reached from the agreement span click with the protocol title; the page address is fixed
        // and does not depend on the city.
        bundle.putString("data", "https://app-service.example/images/html/registerTerms3.html");
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.CommonWebActivity", title, bundle);
    }

    private void switchInputBox() {
        // Boxes 1 and 2 show in fast mode and boxes 3 and 4 in account mode. INVISIBLE keeps their
        // layout space, so the screen does not shift on toggle.
        if (rightNavBtnType == Consts.LoginTypeEnum.NORMAL_LOGIN) {
            findViewById(R.id.login_ev_box_1).setVisibility(View.INVISIBLE);
            findViewById(R.id.login_ev_box_2).setVisibility(View.INVISIBLE);
            findViewById(R.id.login_ev_box_3).setVisibility(View.VISIBLE);
            findViewById(R.id.login_ev_box_4).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.login_ev_box_1).setVisibility(View.VISIBLE);
            findViewById(R.id.login_ev_box_2).setVisibility(View.VISIBLE);
            findViewById(R.id.login_ev_box_3).setVisibility(View.INVISIBLE);
            findViewById(R.id.login_ev_box_4).setVisibility(View.INVISIBLE);
        }
        // 【tip】：切换后重新检查登录状态
        checkLoginState();
    }

    // =================== ================ 交互优化方法 结束  ================= ===================

    // 获取当前城市的公钥
    private void getPublicKey() {
        CityItem selectedCityInfo = CacheTool.getInstance().getSelectedCity();
        if (TextUtils.isEmpty(selectedCityInfo.getUrl())) {
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        String url = "https://app-service.example/app/app/getpublickey";
        Map<String, String> params = new HashMap<>();
        params.put("areaId", String.valueOf(selectedCityInfo.getId()));
        // Posts without the app head, unlike the other requests, and shows no loading text. A
        // successful reply overwrites any key cached earlier.
        httpPostAsync(url, params, null, response -> {
            SystemUtils.log(response);
            hander4JsonResult(response, PublicKeyResp.class, r -> {
                if (r.isRequestSuccess()) {
                    cacheDataInMemory("public_key", r.getKey());
                } else {
                    showToast(r.getMsg());
                }
            });
        }, error -> {
            showToast(getString(R.string.zr_hint_def_network_error));
        });
    }

    // =================== ================ 页面导航方法 开始  ================= ===================
    private void sendToAccountSelect(List<EnterpriseAccountBasic> data) {
        // Copied into an ArrayList because putSerializable needs a Serializable and a List need
        // not be one. The chooser returns its pick through request 20010, which calls doFastLogin.
        ArrayList<EnterpriseAccountBasic> copyData = new ArrayList<>();
        copyData.addAll(data);
        Bundle bundle = new Bundle();
        bundle.putString("type", "login");
        bundle.putSerializable("data", copyData);
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.AccountSelectActivity", null, bundle, 20010);
    }
    // =================== ================ 页面导航方法 结束  ================= ===================
}
