/*
 * Runs the first-launch and returning-launch screens against AppServer: the guide pager, the role
 * choice, the location screen shown on later starts, city selection and the generic web page. Each
 * test builds activities with start() or Robolectric and clicks views. It then checks the intents
 * the screen started, the toasts, and what was written to the disk cache and CacheTool. Results
 * between screens are passed by hand with receiveResult.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stand.AppServer;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.web.CommonWebActivity;
import zwc.com.cloverstudio.app.jinxiaoer.base.AppApplication;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;

/**
 * 引导页、角色选择、再次启动的定位页、城市选择与通用网页
 */
public class GuideFlowTest extends GuideTestBase {

    /**
     * The pager holds only some pages as children, so the last page is found by its visible
     * ll_guide_last view, not by its index. Returns null when that page is not a child yet.
     */
    private static View lastPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i).findViewById(R.id.ll_guide_last);
            if (v.getVisibility() == View.VISIBLE) return pager.getChildAt(i);
        }
        return null;
    }

    private static void clickDialogButton(Activity a, int label) {
        // Only the most recent dialog is checked, so the button must belong to the dialog the last
        // action opened.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        click(find(d.getWindow().getDecorView(), a.getString(label)));
    }

    @Test
    public void guide_lastPageEntersRoleChoice_agreementOpensTermsPage_backAsksToExit() {
        GuideActivity a = start(GuideActivity.class, null);
        ViewPager pager = a.findViewById(R.id.firstUse);
        // false jumps without animation; the page view may still not exist until the looper runs,
        // hence the wait below.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        waitFor(() -> pager.getChildCount() > 0 && lastPage(pager) != null);
        click(lastPage(pager).findViewById(R.id.tv_guide_agreement));
        // The terms link starts the web page with a nav_title but leaves the guide open, unlike
        // the enter button further down.
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(ACTION_PREFIX + "CommonWebActivity", terms.getAction());
        assertEquals(a.getString(R.string.zr_guidle_activity_hint1), terms.getStringExtra("nav_title"));
        assertFalse(a.isFinishing());
        // 协议页: 通用网页加载传入的地址
        CommonWebActivity web = start(CommonWebActivity.class, terms);
        // Building CommonWebActivity from the recorded intent shows that the terms action leads to
        // the registerTerms3 page in the WebView.
        assertEquals("https://app.example/images/html/registerTerms3.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The same pager is still usable here, because the agreement link did not finish the
        // guide.
        click(lastPage(pager).findViewById(R.id.btn_guide_enter));
        assertEquals(ACTION_PREFIX + "UserRoleSelectActivity", shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());

        // A new guide instance is used for the back-press exit dialog: cancel keeps the screen,
        // and confirm finishes it.
        GuideActivity b = start(GuideActivity.class, null);
        b.onBackPressed();
        clickDialogButton(b, R.string.main_activity_exit_dialog_cancel_btn_label);
        assertFalse(b.isFinishing());
        b.onBackPressed();
        clickDialogButton(b, R.string.main_activity_exit_dialog_sure_btn_label);
        assertTrue(b.isFinishing());
    }

    @Test
    public void commonWeb_withoutUrl_saysFeatureIsBeingBuilt() {
        // An intent that has only an action and no address shows the "developing" text and hides
        // the WebView.
        CommonWebActivity a = start(CommonWebActivity.class, new Intent(ACTION_PREFIX + "DevelopingActivity"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_web_developing).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.web_view).getVisibility());
    }

    @Test
    public void roleChoice_tapBeforeListToasts_keepsYingkou_role7Home_role1InstitutionLogin() {
        // 只 create: 地区列表的应答还没到
        UserRoleSelectActivity a = Robolectric.buildActivity(UserRoleSelectActivity.class).create().get();
        // Clicking before the area list arrives only toasts a network error and saves no role, so
        // the disk value stays "".
        a.findViewById(R.id.cl_role_qy).performClick();
        assertEquals(a.getString(R.string.zr_hint_def_network_error), toast());
        assertEquals("", disk("selected_user_role"));

        // clickUntilStarted repeats the click until the list has arrived. The qy role is stored as
        // "7", and the default city is Yingkou, id 8, with its AppServer address.
        assertEquals(ACTION_PREFIX + "HomeActivity", clickUntilStarted(a, R.id.cl_role_qy).getAction());
        assertTrue(a.isFinishing());
        assertEquals("7", disk("selected_user_role"));
        assertEquals("营口", CacheTool.getInstance().getSelectedCity().getCity());
        assertEquals(8, CacheTool.getInstance().getSelectedCity().getId());
        assertEquals(AppServer.base() + "/os/8/", CacheTool.getInstance().getSelectedCity().getUrl());
        assertEquals(1, AppApplication.getInstance().appUseCount());

        UserRoleSelectActivity b = start(UserRoleSelectActivity.class, null);
        assertEquals(ACTION_PREFIX + "LoginJRJGActivity", clickUntilStarted(b, R.id.cl_role_jrjg).getAction());
        assertEquals("1", disk("selected_user_role"));
    }

    private static GuideLocationActivity location() {
        GuideLocationActivity a = start(GuideLocationActivity.class, null);
        // cityBasicMap is filled from the server's area list, and the enter button relies on it.
        waitFor(() -> !a.cityBasicMap.isEmpty());
        return a;
    }

    @Test
    public void returningStart_hotCityEntersHomeByRoleAndLogin() {
        // A hot city ("1") with no saved role or token enters the plain home screen. Role "1"
        // without a token goes to institution login, and with any non-empty token goes to the
        // institution home.
        cacheCity(8, "营口", "1");
        GuideLocationActivity a = location();
        assertEquals("营口", text(a, R.id.tv_mlocation));
        click(a, R.id.enterApp);
        assertEquals(ACTION_PREFIX + "HomeActivity", shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());
        assertEquals(1, AppApplication.getInstance().appUseCount());

        DataTool.getInstance().cacheData("selected_user_role", "1");
        GuideLocationActivity b = location();
        click(b, R.id.enterApp);
        assertEquals(ACTION_PREFIX + "LoginJRJGActivity", shadowOf(b).getNextStartedActivity().getAction());
        DataTool.getInstance().cacheData("token", "t");
        GuideLocationActivity c = location();
        click(c, R.id.enterApp);
        assertEquals(ACTION_PREFIX + "HomeJRJGActivity", shadowOf(c).getNextStartedActivity().getAction());
    }

    /** 地区列表中没有城市列表的省份不加入城市, 其他省份的城市照常进入 */
    @Test
    public void returningStart_provinceWithoutCityListIsSkipped() {
        // The second area loses its city list; entering still works, which shows that the rest of
        // the list was read.
        AppServer.data().getAsJsonArray("areas").get(1).getAsJsonObject().remove("cityList");
        cacheCity(8, "营口", "1");
        GuideLocationActivity a = location();
        click(a, R.id.enterApp);
        assertEquals(ACTION_PREFIX + "HomeActivity", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void returningStart_notHotCityToasts_unknownCityOpensLocationSelect() {
        // isHot "0" only toasts and stays on the screen. An id not in the server list (99) opens
        // city selection for a result with first_use set, and finishes this screen.
        cacheCity(3, "鞍山", "0");
        GuideLocationActivity a = location();
        click(a, R.id.enterApp);
        assertEquals(a.getString(R.string.zr_hint_service_not_open_select_new_city), toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        cacheCity(99, "北京", "1");
        GuideLocationActivity b = location();
        click(b, R.id.enterApp);
        IntentForResult r = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(ACTION_PREFIX + "LocationSelectActivity", r.intent.getAction());
        assertTrue(r.intent.getBooleanExtra("first_use", false));
        assertTrue(b.isFinishing());
    }

    @Test
    public void returningStart_resetLocation_20007ResultShowsNewCity() {
        cacheCity(8, "营口", "1");
        GuideLocationActivity a = location();
        click(a, R.id.tv_reset_loaction);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Resetting the location asks for a result with code 20007 and keeps this screen open, so
        // the result can come back to it.
        assertEquals(20007, r.requestCode);
        assertTrue(r.intent.getBooleanExtra("from_guideview", false));
        assertFalse(a.isFinishing());
        // 城市选择界面: 选大连, 回传 RESULT_OK
        LocationSelectActivity s = start(LocationSelectActivity.class, new Intent(r.intent));
        ListView lv = s.findViewById(R.id.lv_city);
        waitFor(() -> lv.getCount() > 0);
        clickItem(lv, "大连");
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        // The selection screen's result intent is passed back by hand; the location label then
        // shows the new city.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("大连", text(a, R.id.tv_mlocation));
    }

    @Test
    public void locationSelect_firstUse_hotCityCachedAndEntersApp_notHotToasts() {
        DataTool.getInstance().cacheData("selected_user_role", "7");
        LocationSelectActivity a = start(LocationSelectActivity.class,
                new Intent(ACTION_PREFIX + "LocationSelectActivity").putExtra("first_use", true));
        ListView lv = a.findViewById(R.id.lv_city);
        waitFor(() -> lv.getCount() > 0);
        // AppServer's data gives four cities in the list.
        assertEquals(4, lv.getCount());
        clickItem(lv, "鞍山");
        assertEquals(a.getString(R.string.zr_hint_service_not_open_select_new_city), toast());
        // The not-hot choice caches nothing, so the selected city still has id 0 after reset()
        // cleared the cache.
        assertEquals(0, CacheTool.getInstance().getSelectedCity().getId());
        assertFalse(a.isFinishing());

        clickItem(lv, "大连");
        assertEquals(ACTION_PREFIX + "HomeActivity", shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());
        // The cached city comes from the server list, so its code is the list's value, not the
        // fixed code that cacheCity writes.
        assertEquals(11, CacheTool.getInstance().getSelectedCity().getId());
        assertEquals("210200", CacheTool.getInstance().getSelectedCity().getCityCode());
        assertEquals(AppServer.base() + "/mh/11/", CacheTool.getInstance().getSelectedCity().getOsMhUrl());
        assertEquals(1, AppApplication.getInstance().appUseCount());
    }
}
