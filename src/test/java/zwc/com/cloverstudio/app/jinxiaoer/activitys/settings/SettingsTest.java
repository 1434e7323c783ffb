/*
 * Tests AccountSettingActivity's rows, cache clearing, logout for role 7 and role 1, and the
 * company row, followed by ChangePhoneActivity and AccountCloseActivity. setting(role) writes the
 * role, token t1, account ykqy01 and its phone to disk before the screen starts, so the role
 * decides which rows are shown and which logout path runs. Started intents are read with next,
 * dialogs are confirmed by button text with tapDialog, and the cached values are checked through
 * DataTool.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;

import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.account.AccountCloseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.account.AccountSettingActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.account.ChangePhoneActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.login.LoginJRJGActivity;
import zwc.com.cloverstudio.app.jinxiaoer.base.AppApplication;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.OperateInfo;
import zwc.com.cloverstudio.app.jinxiaoer.utils.MyPushTool;

/** 账户设置, 更换手机号, 注销账号 */
public class SettingsTest extends SettingsTestBase {

    private static AccountSettingActivity setting(String role) {
        // disk takes key and value pairs, and the role must be set before start because the screen
        // reads it on create.
        disk("selected_user_role", role, "token", "t1", "user_account", "ykqy01", "user_phone", "13800000001");
        return start(AccountSettingActivity.class, "账户设置", null);
    }

    /** the rows open their pages; clearing the cache deletes the WebView databases */
    @Test
    public void accountSettingRows() throws Exception {
        AccountSettingActivity a = setting("7");
        // Role 7 shows the company-information row; role 1 hides it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.item_as_qyxx).getVisibility());
        TextView phone = a.findViewById(R.id.item_as_glsj).findViewById(R.id.zr_me_item_sub_title);
        assertEquals("13800000001", phone.getText().toString());
        a.findViewById(R.id.item_as_glsj).performClick();
        assertEquals(ACTION_PREFIX + "ChangePhoneActivity", next(a).getAction());
        a.findViewById(R.id.item_as_gy).performClick();
        Intent about = next(a);
        assertEquals(ACTION_PREFIX + "AboutActivity", about.getAction());
        assertEquals("关于", about.getStringExtra(Consts.KEYS.NAV_TITLE));
        answer("PersonalInformationActivity");
        a.findViewById(R.id.item_as_grxx).performClick();
        // Personal information is opened with PERSONAL_INFORMATION's value in the "data" extra.
        assertEquals(Consts.MeOperateTypeEnum.PERSONAL_INFORMATION.getVal(), next(a).getIntExtra("data", 0));

        // An empty webview.db is created in the databases folder, making its deletion observable.
        // mkdirs is needed because the folder may not exist yet.
        File db = a.getDatabasePath("webview.db");
        db.getParentFile().mkdirs();
        assertTrue(db.createNewFile());
        a.findViewById(R.id.item_as_qkhc).performClick();
        tapDialog("确定");
        assertFalse(db.exists());
        assertEquals("清除成功", toast());
    }

    /** logout of an enterprise user: login and push alias gone, service phone kept, RESULT_OK to the home */
    @Test
    public void logoutReturnsOkAndKeepsServicePhone() {
        // servicePhone has to survive logout, and companyStatus has to be cleared by it.
        memory("servicePhone", "0417-1234567", "companyStatus", "3");
        AccountSettingActivity a = setting("7");
        // The alias is set first so its removal at logout can be seen.
        MyPushTool.setAliasAndTag(a, "210800ykqy01", "210800");
        a.findViewById(R.id.button_logout).performClick();
        tapDialog("登出");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // For role 7 logout only sets RESULT_OK and finishes, without starting a screen.
        assertNull(next(a));
        DataTool d = DataTool.getInstance();
        // Joining the two values gives "" only when both the token and the account are empty.
        assertEquals("", d.getCacheDataInDisk("token") + d.getCacheDataInDisk("user_account"));
        assertEquals("0417-1234567", d.getCacheDataInMemory("servicePhone"));
        assertEquals("", d.getCacheDataInMemory("companyStatus"));
        assertNull(a.getSharedPreferences("jpush_stand_in", 0).getString("alias", null));
    }

    /** Role 1: no company row; logout restarts the institution login as a new task */
    @Test
    public void logoutOfInstitutionRestartsItsLogin() {
        AccountSettingActivity a = setting("1");
        assertEquals(View.GONE, a.findViewById(R.id.item_as_qyxx).getVisibility());
        a.findViewById(R.id.button_logout).performClick();
        tapDialog("登出");
        Intent i = next(a);
        assertEquals(LoginJRJGActivity.class.getName(), i.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masked, so the intent may carry other flags as long as both task flags are set.
        assertEquals(task, i.getFlags() & task);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** Company row: unverified / failed → hint; else the company page with the token */
    @Test
    public void companyInfoByCertificationStatus() {
        // The company page address is looked up under type "5" in the application's cache.
        OperateInfo company = new Gson().fromJson("{type:'5',url:'https://h5.example/company'}", OperateInfo.class);
        AppApplication.getInstance().cacheTypeAndUrl(Collections.singletonMap("5", company));
        AccountSettingActivity a = setting("7");
        View row = a.findViewById(R.id.item_as_qyxx);
        // Status 1 (unverified) and 4 (failed) only toast; status 2 opens the page, with the
        // cached token appended as ?token=t1.
        memory("companyStatus", "1");
        row.performClick();
        assertEquals(a.getString(R.string.error_hint_company_un_certification), toast());
        memory("companyStatus", "4");
        row.performClick();
        assertEquals(a.getString(R.string.error_hint_company_failure_certification), toast());
        assertNull(next(a));
        memory("companyStatus", "2");
        row.performClick();
        Intent i = next(a);
        assertEquals(ACTION_PREFIX + "MyFunctionDetailActivity", i.getAction());
        assertEquals("https://h5.example/company?token=t1", i.getStringExtra("data"));
        assertEquals("企业信息", i.getStringExtra(Consts.KEYS.NAV_TITLE));

        // With only a type "6" entry cached, the type "5" lookup finds nothing and a toast appears
        // instead of a page.
        AppApplication.getInstance().cacheTypeAndUrl(Collections.singletonMap("6", company));
        row.performClick();
        assertEquals("未有找到相关的企业信息", toast());
        assertNull(next(a));
    }

    /** the phone of the login, refreshed on return; the button opens the first step */
    @Test
    public void changePhone() {
        disk("user_phone", "13800000001");
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<ChangePhoneActivity> c = ctl(ChangePhoneActivity.class, "关联手机", null);
        TextView phone = c.get().findViewById(R.id.tv_phone);
        assertEquals("您的手机号：13800000001", phone.getText().toString());
        answer("ChangePhoneFirstStepActivity");
        c.get().findViewById(R.id.rbtn_submit).performClick();
        assertEquals(ACTION_PREFIX + "ChangePhoneFirstStepActivity", next(c.get()).getAction());
        disk("user_phone", "13900000009");
        // Resuming reads user_phone again, so the label shows the new number.
        c.pause().resume();
        assertEquals("您的手机号：13900000009", phone.getText().toString());
    }

    /** the link covers the number and dials it, as the button does; cancel closes */
    @Test
    public void accountCloseDialsByLinkAndButton() {
        AccountCloseActivity a = start(AccountCloseActivity.class, "注销账号", null);
        TextView phone = a.findViewById(R.id.text_phone_number);
        Spanned text = (Spanned) phone.getText();
        // The first ClickableSpan in the text covers exactly the phone number.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("010-00000000", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(phone);
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000000", dial.getDataString());
        a.findViewById(R.id.button_call).performClick();
        assertEquals("tel:010-00000000", next(a).getDataString());
        // Dialing leaves the screen open; only the cancel button finishes it.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.button_cancel).performClick();
        assertTrue(a.isFinishing());
    }
}
