/*
 * Robolectric tests for the institution login, registration and password reset screens, driven by
 * typing into fields and clicking buttons. Results are checked against AppServer's accounts
 * fixture and recorded requests. city() selects the area before each test, account() finds a
 * fixture account by any field after the server changed it, and sendCode() runs the shared
 * send-code step and returns the code issued. The tests cover role handling at login and which
 * credentials stay in memory, validation order at registration, and code checking and the account
 * update on reset.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stand.AppServer;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.guide.GuideTestBase;

/**
 * 金融机构登录、注册、找回密码
 */
public class LoginAccountsTest extends GuideTestBase {

    @Before
    public void city() {
        // Runs before every test, so each screen starts with 营口 (id 8) selected.
        cacheCity(8, "营口", "1");
    }

    /**
     * Linear scan that compares the string form of the field and returns the first match, or null;
     * callers that chain .get() then fail with NullPointerException on an unknown value.
     */
    private static JsonObject account(String key, String value) {
        for (JsonElement e : AppServer.data().getAsJsonArray("accounts")) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** 发验证码(按钮 id), 等到验证码与公钥都到 */
    private static String sendCode(Activity a, int phoneId, int btnId, String phone) {
        type(a, phoneId, phone);
        click(a, btnId);
        // Waits for three things: a code recorded for this phone, the send button disabled, and
        // the screen's PUBLIC_KEY filled.
        waitFor(() -> AppServer.lastCode(phone) != null && !a.findViewById(btnId).isEnabled()
                && !((String) field(a, "PUBLIC_KEY")).isEmpty());
        return AppServer.lastCode(phone);
    }

    @Test
    public void institutionLogin_role1EntersInstitutionHome_otherTypeRefused_forgotAndTry() {
        DataTool.getInstance().cacheData("selected_user_role", "1");
        LoginJRJGActivity a = start(LoginJRJGActivity.class, new Intent(ACTION_PREFIX + "LoginJRJGActivity"));
        // Login waits for the public key in memory before any click.
        waitFor(() -> !DataTool.getInstance().getCacheDataInMemory("public_key").isEmpty());
        click(a, R.id.login_btn_wjmm);
        // Forgot password is started for result with request code 20004; the extra
        // getNextStartedActivity takes the same start off the plain started list so started(a)
        // later returns the home intent.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_PREFIX + "ForgetPwdActivity", r.intent.getAction());
        assertEquals(20004, r.requestCode);
        shadowOf(a).getNextStartedActivity();
        click(a, R.id.login_btn_do_try);
        assertEquals(a.getString(R.string.error_hint_serve_not_open), toast());

        ((CheckBox) a.findViewById(R.id.radio_button)).setChecked(true);
        // The agreement box is checked first; ykqy01 is another user type, so login is refused
        // with a toast and no token is stored.
        type(a, R.id.login_input_zh, "ykqy01");
        type(a, R.id.login_input_mima, "Abc@123");
        click(a, R.id.login_btn_do_login);
        waitToast(a.getString(R.string.zr_login_error_hint_different_user_type));
        assertEquals("", disk("token"));

        // Same password with the institution account: HomeJRJGActivity starts with the account as
        // user_account, and the login screen finishes.
        type(a, R.id.login_input_zh, "ykyh01");
        click(a, R.id.login_btn_do_login);
        Intent home = started(a);
        assertEquals(ACTION_PREFIX + "HomeJRJGActivity", home.getAction());
        assertEquals("ykyh01", home.getStringExtra("user_account"));
        assertEquals("ykyh01", disk("risk_search_token_account"));
        assertEquals("", disk("user_name_pwd"));  // 密码只留在内存
        assertEquals("Abc@123", memory("user_name_pwd"));
        assertTrue(!disk("token").isEmpty() && a.isFinishing());
    }

    @Test
    public void register_createsAccount_handsPhoneBack() {
        RegisterActivity a = start(RegisterActivity.class, new Intent(ACTION_PREFIX + "RegisterActivity"));
        String code = sendCode(a, R.id.register_input_sjh, R.id.register_btn_hqyzm, "13800000099");
        assertEquals("register", AppServer.lastRequest("select/sendMessage").form().get("api"));
        type(a, R.id.register_input_yzm, code);
        type(a, R.id.register_input_mima, "Abc@1234");
        type(a, R.id.register_input_yqm, "YK1001");
        // A valid code, password and invite code create the account in AppServer, and the screen
        // finishes with RESULT_OK, handing the phone back in data.
        click(a, R.id.button);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13800000099", shadowOf(a).getResultIntent().getStringExtra("data"));
        JsonObject created = account("phone", "13800000099");
        assertEquals("Abc@1234", created.get("password").getAsString());
        assertEquals("YK1001", created.get("invitedBy").getAsString());
    }

    @Test
    public void register_inputRules() {
        RegisterActivity a = start(RegisterActivity.class, new Intent(ACTION_PREFIX + "RegisterActivity"));
        // Each row is phone, code, password, invite code and expected toast, and each adds one
        // valid field, so the checks fire in this order. For example "Ab@12" has 5 characters,
        // under 6, and "12345678" is digits only, one kind.
        String[][] cases = {
                {"", "", "", "", "请输入手机号"},
                {"1380000", "", "", "", "请输入正确的手机号"},
                {"13800000098", "", "", "", "请输入短信验证码"},
                {"13800000098", "123456", "", "", "密码不能为空"},
                {"13800000098", "123456", "Ab@12", "", "密码不能小于6位"},
                {"13800000098", "123456", "12345678", "", "密码必须包含字母、数字、特殊字符等任意两项"},
                {"13800000098", "123456", "Abc@1234", "YK-1", "请输入正确格式的邀请码"},
        };
        for (String[] c : cases) {
            type(a, R.id.register_input_sjh, c[0]);
            type(a, R.id.register_input_yzm, c[1]);
            type(a, R.id.register_input_mima, c[2]);
            type(a, R.id.register_input_yqm, c[3]);
            click(a, R.id.button);
            assertEquals(c[4], toast());
        }
        // The invite code left over from the last row is still "YK-1", yet the phone-changed toast
        // appears, so the phone check runs before the invite format check.
        sendCode(a, R.id.register_input_sjh, R.id.register_btn_hqyzm, "13800000098");
        type(a, R.id.register_input_sjh, "13800000097");
        click(a, R.id.button);
        assertEquals("手机号已改变，请重新获取验证码", toast());
    }

    @Test
    public void forgetPwd_checksPasswordsAndCode_resetsPassword_returnsPhoneAndClearPassword() {
        ForgetPwdActivity a = start(ForgetPwdActivity.class, new Intent(ACTION_PREFIX + "ForgetPwdActivity"));
        String code = sendCode(a, R.id.forget_input_sjh, R.id.forget_btn_hqyzm, "13800000003");
        assertEquals("forget", AppServer.lastRequest("select/sendMessage").form().get("api"));
        type(a, R.id.forget_input_yzm, code);
        type(a, R.id.forget_input_mima, "Abc@789");
        type(a, R.id.forget_input_mima_p2, "Abc@780");
        click(a, R.id.forget_btn_submit);
        // A confirmation that differs from the password is rejected before any request.
        assertEquals(a.getString(R.string.zr_fpwd_hint_pwd_differ), toast());
        type(a, R.id.forget_input_mima_p2, "Abc@789");
        // The wrong code can never equal the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(a, R.id.forget_input_yzm, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.forget_btn_submit);
        waitToast("验证码错误");

        type(a, R.id.forget_input_yzm, code);
        click(a, R.id.forget_btn_submit);
        // On success the screen finishes with the phone and clear_password=true, and fixture
        // account ykmr01 gets the new password with resetPwd set to "0".
        waitFor(a::isFinishing);
        Intent back = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13800000003", back.getStringExtra("data"));
        assertTrue(back.getBooleanExtra("clear_password", false));
        assertEquals("Abc@789", account("account", "ykmr01").get("password").getAsString());
        assertEquals("0", account("account", "ykmr01").get("resetPwd").getAsString());
    }
}
