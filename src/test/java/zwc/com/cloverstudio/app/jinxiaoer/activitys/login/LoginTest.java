/*
 * Robolectric tests that drive LoginActivity through its enterprise password and SMS-code logins,
 * the account picker for a phone with several accounts, the input checks, the company checks after
 * login, and the results coming back from register and forgot-password. Before every test
 * cityAndTask caches a city and sets a task list holding two activities. login() then opens the
 * screen, waits for the public key, ticks the agreement box and can switch to the password tab,
 * after which loginWith and sendCode fill the fields and tap the buttons. Outcomes are read from
 * DataTool's disk and memory caches, toasts, the activity's result and the intents it started,
 * while AppServer supplies the replies and the codes it sent.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import stand.AppServer;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.corelibs.utils.GsonTool;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.home.HomeActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.guide.GuideTestBase;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice.ConfirmDialog;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person.LoginByValidResp;

/**
 * 企业登录(密码/验证码)、账号选择与登录的输入检查
 */
public class LoginTest extends GuideTestBase {

    @Before
    public void cityAndTask() {
        cacheCity(8, "营口", "1");
        // 登录页从其他界面打开: 任务栈中有两个界面
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Two activities on the task mean the screen was opened from another one, so a successful
        // login finishes with RESULT_OK instead of opening home. smsLogin_oneAccount sets an empty
        // list to reach the home branch.
        task.numActivities = 2;
        Context ctx = RuntimeEnvironment.getApplication();
        // The shadow ActivityManager returns this list from getRunningTasks, and it replaces any
        // list an earlier test set.
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Starts the screen by its action and blocks until the in-memory public_key is non-empty,
     * because a password login made while it is empty only toasts a network error (see
     * passwordLoginChecks). Ticking radio_button accepts the agreement, without which the login
     * button only toasts. passwordMode=true taps the view whose text is zr_login_logingtype_t1;
     * false leaves the screen on its SMS tab.
     */
    static LoginActivity login(boolean passwordMode) {
        LoginActivity a = start(LoginActivity.class, new Intent(ACTION_PREFIX + "LoginActivity"));
        waitFor(() -> !DataTool.getInstance().getCacheDataInMemory("public_key").isEmpty());
        ((CheckBox) a.findViewById(R.id.radio_button)).setChecked(true);
        if (passwordMode) click(find(a.getWindow().getDecorView(), a.getString(R.string.zr_login_logingtype_t1)));
        return a;
    }

    /**
     * Empty strings are passed through unchanged so the tests can reach each input check. The
     * request runs asynchronously, so callers must wait for a toast or the token afterwards.
     */
    static void loginWith(Activity a, String account, String password) {
        type(a, R.id.login_input_zh, account);
        type(a, R.id.login_input_mima, password);
        click(a, R.id.login_btn_do_login);
    }

    /**
     * Waits until AppServer has recorded a code for this phone and the button has been disabled
     * for its countdown, then returns that code. If the phone is rejected, no code ever appears
     * and the waitFor fails.
     */
    static String sendCode(Activity a, String phone) {
        type(a, R.id.login_input_sjh, phone);
        click(a, R.id.login_btn_hqyzm);
        waitFor(() -> AppServer.lastCode(phone) != null && !a.findViewById(R.id.login_btn_hqyzm).isEnabled());
        return AppServer.lastCode(phone);
    }

    @Test
    public void passwordLogin_cachesAccountAndToken_setsPushAlias_returnsOk() {
        LoginActivity a = login(true);
        loginWith(a, "ykqy01", "Abc@123");
        // The token is awaited first, and every other cached value is read only after it is set.
        waitFor(() -> !disk("token").isEmpty());
        assertEquals(a.getString(R.string.zr_hint_login_success), toast());
        assertEquals("ykqy01", disk("user_account"));
        assertEquals("", disk("user_name_pwd"));  // 密码只留在内存
        assertEquals("Abc@123", memory("user_name_pwd"));
        assertEquals("YK1001", disk("user_promotion_code"));
        assertEquals("7", disk("selected_user_role"));
        // The push alias is "210800" followed by the account, kept in the push preferences under
        // "alias".
        assertEquals("210800ykqy01", a.getSharedPreferences("jpush_stand_in", 0).getString("alias", null));
        // With two activities on the task, the account goes back to the opener in the result
        // intent and the screen finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("ykqy01", shadowOf(a).getResultIntent().getStringExtra("user_account"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void smsLogin_oneAccount_codeCountsDown_logsInAndOpensHomeAsFirstScreen() {
        // An empty task list makes login the first screen, so a successful login has to start
        // HomeActivity itself.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.emptyList());
        LoginActivity a = login(false);
        String code = sendCode(a, "13800000001");
        Button btn = a.findViewById(R.id.login_btn_hqyzm);
        // The pattern accepts any label holding one run of digits, for example "59s", which proves
        // the countdown has replaced the button text.
        waitFor(() -> btn.getText().toString().matches("\\D*\\d+\\D*"));
        type(a, R.id.login_input_yzm, code);
        click(a, R.id.login_btn_do_login);
        waitFor(() -> !disk("token").isEmpty());
        assertEquals("ykqy01", disk("user_account"));
        assertEquals("", disk("user_name_pwd"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent home = next(a);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Exact equality: the home intent carries only these two flags, which clear the old task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void accountChoice_severalAccountsOfPhone_chosenAccountLogsIn() {
        LoginActivity a = login(false);
        // This phone has two accounts in the server data, so the login does not finish directly.
        type(a, R.id.login_input_yzm, sendCode(a, "13800000002"));
        click(a, R.id.login_btn_do_login);
        // Instead of logging in, the screen starts AccountSelectActivity for result and passes the
        // account list as a serializable "data" extra.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_PREFIX + "AccountSelectActivity", r.intent.getAction());
        assertEquals(20010, r.requestCode);
        assertEquals(2, ((List<?>) r.intent.getSerializableExtra("data")).size());

        // Robolectric does not launch started activities, so the picker is built separately from a
        // copy of the captured intent.
        AccountSelectActivity s = start(AccountSelectActivity.class, new Intent(r.intent));
        ListView lv = s.findViewById(R.id.lv_account);
        assertEquals(2, lv.getCount());
        // The row is chosen by its text. The picker answers with that account and a non-empty
        // password, which the login screen then submits.
        clickItem(lv, "ykgt01");
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent back = shadowOf(s).getResultIntent();
        assertEquals("ykgt01", back.getStringExtra("user_account"));
        assertFalse(back.getStringExtra("user_password").isEmpty());

        // Delivering the picker's result to onActivityResult makes LoginActivity log in with the
        // chosen account.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, back);
        waitFor(() -> !disk("token").isEmpty());
        assertEquals("ykgt01", disk("user_account"));  // 个体工商(17)可以登录
    }

    @Test
    public void fastLoginChecks_protocol_phone_code_phoneChanged_wrongCode() {
        // Started without login(), so the agreement box is still unticked. The checks fire in this
        // order: agreement, empty phone (hint4), a five-digit phone (hint3), then a missing code
        // (hint5).
        LoginActivity a = start(LoginActivity.class, new Intent(ACTION_PREFIX + "LoginActivity"));
        click(a, R.id.login_btn_do_login);
        assertEquals("请阅读并勾选协议", toast());
        ((CheckBox) a.findViewById(R.id.radio_button)).setChecked(true);
        click(a, R.id.login_btn_hqyzm);
        assertEquals(a.getString(R.string.zr_login_error_hint4), toast());
        type(a, R.id.login_input_sjh, "12345");
        click(a, R.id.login_btn_hqyzm);
        assertEquals(a.getString(R.string.zr_login_error_hint3), toast());
        type(a, R.id.login_input_sjh, "13800000001");
        click(a, R.id.login_btn_do_login);
        assertEquals(a.getString(R.string.zr_login_error_hint5), toast());

        String code = sendCode(a, "13800000001");
        // A code was sent for ...0001, so switching the field to ...0002 makes the screen refuse
        // the code before any request is made.
        type(a, R.id.login_input_sjh, "13800000002");
        type(a, R.id.login_input_yzm, code);
        click(a, R.id.login_btn_do_login);
        assertEquals("手机号已改变，请重新获取验证码", toast());
        type(a, R.id.login_input_sjh, "13800000001");
        // Picks a value that always differs from the code that was sent, so the server has to
        // reject it.
        type(a, R.id.login_input_yzm, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.login_btn_do_login);
        // The wrong code is rejected by the server's reply, which arrives asynchronously, and no
        // token is stored.
        waitToast("验证码错误");
        assertEquals("", disk("token"));
    }

    @Test
    public void passwordLoginChecks_account_specialChars_password_noKey_userType() {
        LoginActivity a = login(true);
        loginWith(a, "", "x");
        assertEquals(a.getString(R.string.zr_login_error_hint1), toast());
        loginWith(a, "yk qy01", "x");
        assertEquals(a.getString(R.string.zr_login_error_hint1_1), toast());
        loginWith(a, "ykqy01", "");
        assertEquals(a.getString(R.string.zr_login_error_hint2), toast());
        // The key is saved and put back so the later logins in this test find it again.
        String key = DataTool.getInstance().getCacheDataInMemory("public_key");
        DataTool.getInstance().cacheDataInMemory("public_key", "");
        loginWith(a, "ykqy01", "Abc@123");
        assertEquals(a.getString(R.string.zr_hint_def_network_error), toast());
        DataTool.getInstance().cacheDataInMemory("public_key", key);
        // ykyh01 belongs to another user type; the server's reply leads to the different-user-type
        // toast.
        loginWith(a, "ykyh01", "Abc@123");
        waitToast(a.getString(R.string.zr_login_error_hint_different_user_type));
        loginWith(a, "ykqy01", "wrong1");
        waitToast("用户名或密码错误");
        assertEquals("", disk("token"));
    }

    @Test
    public void comInfo_defaultPasswordDialogOpensForgetPwd_agreementOpensWebPage() {
        LoginActivity a = login(true);
        // This account and password make the screen show a ConfirmDialog. Confirming it opens
        // ForgetPwdActivity for result, with no token stored.
        loginWith(a, "ykmr01", "Yk000000");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.zr_confirm_sure));
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_PREFIX + "ForgetPwdActivity", r.intent.getAction());
        assertEquals(20004, r.requestCode);
        assertEquals("", disk("token"));

        // A second screen is used for the next account so its started intents are separate from
        // a's.
        LoginActivity b = login(true);
        loginWith(b, "ykxy01", "Abc@123");
        waitFor(() -> shadowOf(b).peekNextStartedActivityForResult() != null);
        r = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(ACTION_PREFIX + "WebRiskSearckActivity", r.intent.getAction());
        assertEquals(20011, r.requestCode);
        // The agreement address is AppServer's base plus /h5/agreement, with the account's
        // companyId and phone in the query.
        assertEquals(AppServer.base() + "/h5/agreement?type=app&companyId=C1005&phone=13800000004", r.intent.getStringExtra("data"));
    }

    /** 检查接口或协议地址回复失败: 提示原因, 不登录也不打开页面 */
    @Test
    public void comInfo_failedRepliesToastAndStay() throws Exception {
        // Setting type "0" on every myList entry means no address is found for the agreement page,
        // so the screen toasts and starts nothing.
        AppServer.data().getAsJsonArray("myList").forEach(o -> o.getAsJsonObject().addProperty("type", "0"));
        LoginActivity a = login(true);
        loginWith(a, "ykxy01", "Abc@123");
        waitToast("该服务未开通");
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // The private checkInputComInfo is reached by reflection, and a reply whose token is
        // "expired" drives its expired-login branch directly.
        Method check = LoginActivity.class.getDeclaredMethod("checkInputComInfo", LoginByValidResp.class, String.class, String.class);
        check.setAccessible(true);
        check.invoke(a, GsonTool.getObjFromJson("{\"code\":0,\"token\":\"expired\"}", LoginByValidResp.class), "ykqy01", "Abc@123");
        waitToast("登录已失效，请重新登录");
        assertEquals("", disk("token"));
        // After the failure the screen stays open and no token is written.
        assertFalse(a.isFinishing());
    }

    @Test
    public void registerAndForgetResults_backFillPhone_clearPassword() {
        LoginActivity a = login(false);
        // Register hands back a phone in "data", which is filled into the phone field.
        click(a, R.id.login_tv_3);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_PREFIX + "RegisterActivity", r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("data", "13800000099"));
        assertEquals("13800000099", text(a, R.id.login_input_sjh));

        // A password is typed first so that clearing it can be observed.
        type(a, R.id.login_input_mima, "old");
        click(a, R.id.login_btn_wjmm);
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(20004, r.requestCode);
        // Forgot-password returns the phone, and the clear_password flag also empties the password
        // field.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", "13800000003").putExtra("clear_password", true));
        assertEquals("13800000003", text(a, R.id.login_input_sjh));
        assertEquals("", text(a, R.id.login_input_mima));
    }
}
