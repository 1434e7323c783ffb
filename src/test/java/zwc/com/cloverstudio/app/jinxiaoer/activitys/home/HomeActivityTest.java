/*
 * Checks the company home screen and its five tab controllers against AppServer. start() caches a
 * city, role "7" and an optional login, builds HomeActivity and waits for the service list. Tests
 * reach the pages through the private mPages map and trigger taps, dialogs, EventBus messages and
 * activity results. They then check started intents, toasts and the memory and disk caches. The
 * controller is kept so that stopHome can tear down the EventBus subscribers, which are shared
 * across tests.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.bgabanner.BGABanner;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stand.AppServer;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.AppTestBase;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.ClassroomControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.HomeControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MeControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.ServeControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;

/**
 * 企业端首页及其规则: 经由 HomeActivity 与替身服务
 */
public class HomeActivityTest extends AppTestBase {
    /**
     * Kept so that tests can pause, stop and restart the screen around results, and so that
     * stopHome can destroy it.
     */
    private ActivityController<HomeActivity> ctrl;
    private HomeActivity home;

    @After
    public void stopHome() {
        // EventBus 是进程内单例: 停止界面以注销控制器
        if (ctrl != null) ctrl.pause().stop().destroy();
    }

    /** 选中城市 (8 营口 / 11 大连, 替身服务的地址); account 不为 null 时已登录 */
    private void start(int cityId, String account) {
        // Only id 8 is named Yingkou; any other id is cached under the Dalian name.
        CacheTool.getInstance().cacheCityInfo(newCity(cityId, cityId == 8 ? "营口" : "大连"));
        DataTool.getInstance().cacheData("selected_user_role", "7");
        if (account != null) {
            loginAs(account);
            DataTool.getInstance().cacheData("user_account", account);
        }
        ctrl = Robolectric.buildActivity(HomeActivity.class).setup();
        home = ctrl.get();
        // 服务列表到达 (首页的各组件随之加载)
        waitFor(() -> menu().getAdapter().getItemCount() > 0);
    }

    /** 第 i 页的控制器 (未显示的页不在界面中) */
    private View page(int i) {
        // Pages are read through the private mPages map by enum, so a page that has not been shown
        // is still reachable.
        return (View) ((Map<?, ?>) field(home, "mPages")).get(Consts.PagerEnum.getPagerFromPositon(i));
    }

    private RecyclerView menu() {
        return page(0).findViewById(R.id.service_list);
    }

    private int rows(int page, int id) {
        // The number of child views in a group stands for its number of rows.
        return ((ViewGroup) page(page).findViewById(id)).getChildCount();
    }

    /** 正显示的弹框中含该文字的视图 (没有时为 null) */
    private static View inDialog(String word) {
        // Dialogs that were shown and then dismissed are skipped; the first showing dialog that
        // contains the word wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), word) : null;
            if (v != null) return v;
        }
        return null;
    }

    /** 界面离开后带结果返回 (停止、结果、重新开始) */
    private void result(int requestCode) {
        // The screen is stopped before the result and restarted after it, like a real return from
        // another screen; the result handler is called directly.
        ctrl.pause().stop();
        home.hander4ActivityResult(requestCode, new Intent());
        ctrl.restart().resume();
    }

    private static Bundle data(String v) {
        // The controllers read the number from the "data" key.
        Bundle b = new Bundle();
        b.putString("data", v);
        return b;
    }

    // ============================ 首页与五个标签页 ============================

    /** 各地区请求按结果类型分发, 停服公告, 未读数角标, 返回键退出弹框 */
    @Test
    public void startDispatchesAreaRequests() {
        // With the notice enabled the home screen shows the maintenance dialog.
        AppServer.data().getAsJsonObject("closeNotice").addProperty("enable", "1");
        start(8, "ykqy01");
        // Three separate answers have to arrive first: two service cards, the picture address in
        // memory and the notice text on the Me page.
        waitFor(() -> rows(1, R.id.serve_card_group) == 2 && !memory("zxzc_picture_nginx_url").isEmpty()
                && ((TextView) page(4).findViewById(R.id.tv_me_notice)).length() > 0);
        assertEquals(AppServer.base() + "/img/", memory("zxzc_picture_nginx_url"));                    // 11
        assertTrue(memory("servicePhone").contains("0417-2800000"));                                   // 4
        assertTrue(((TextView) page(4).findViewById(R.id.tv_me_notice)).getText().toString().contains("平台升级公告")); // 5
        assertEquals(2, ((BGABanner) page(0).findViewById(R.id.topBanner)).getItemCount());          // 1
        assertNotNull(inDialog("系统维护中，部分功能暂停使用。"));
        BGABadgeImageView badge = page(0).findViewById(R.id.btn_xin_xi);
        // The badge is set by a later unread-count answer, so it is waited for separately.
        waitFor(badge::isShowBadge);
        assertEquals("2", badge.getBadgeViewHelper().getBadgeText());

        home.onBackPressed();
        tap(inDialog("退出"));
        assertTrue(home.isFinishing());
    }

    /** 登录失效时弹出提示并清除登录信息 */
    @Test
    public void expiredTokenShowsDialog() {
        // AppServer rejects this token; the screen then shows the expired-login dialog and clears
        // the token on disk.
        DataTool.getInstance().cacheData("token", "expired");
        start(8, null);
        waitFor(() -> inDialog("您的登录信息已失效，请重新登录") != null);
        assertEquals("", disk("token"));
    }

    /** 首页: 横幅, 服务菜单, 产品/政策/微讲堂组件, 工具栏 */
    @Test
    public void homeTab() {
        start(8, null);
        waitFor(() -> page(0).findViewById(R.id.group_wjt).getVisibility() == View.VISIBLE
                && page(0).findViewById(R.id.home_widget_zqyx).getVisibility() == View.VISIBLE
                && page(0).findViewById(R.id.group_zxzc).getVisibility() == View.VISIBLE);
        assertEquals(3, ((ViewGroup) page(0).findViewById(R.id.home_widget_zqyx).findViewById(R.id.widget_list)).getChildCount());

        tap(((BGABanner) page(0).findViewById(R.id.topBanner)).getItemView(0));
        assertEquals(AppServer.base() + "/h5/banner1", next(home).getStringExtra("data"));

        // Without measure and layout the RecyclerView creates no item views, so find() would see
        // no menu entries.
        menu().measure(0, 0);
        menu().layout(0, 0, 1000, 2000);
        tap(find(menu(), "股权融资"));
        Intent web = next(home);
        assertEquals(ACTION_PREFIX + "MyFunctionDetailActivity", web.getAction());
        assertEquals(AppServer.base() + "/h5/gqrz", web.getStringExtra("data"));

        tap(page(0).findViewById(R.id.btn_contact_us));
        tap(inDialog("拨打"));
        assertEquals("tel:0417-2800000", next(home).getDataString());

        tap(page(0).findViewById(R.id.btn_location));
        assertEquals(ACTION_PREFIX + "LocationSelectActivity", next(home).getAction());
    }

    /** 服务页: 地区的卡片, 卡片打开其页面; 切到服务页时重新加载 */
    @Test
    public void serveTab() {
        start(8, "ykqy01");
        waitFor(() -> rows(1, R.id.serve_card_group) == 2);
        tap(find(page(1), "融资需求发布"));
        Intent web = next(home);
        assertEquals("融资需求发布", web.getStringExtra(Consts.KEYS.NAV_TITLE));
        assertTrue(web.getStringExtra("data").startsWith(AppServer.base() + "/h5/card1?token="));

        // The card is removed on the server side; selecting tab 1 again reloads the cards, leaving
        // one row.
        AppServer.data().getAsJsonArray("cards").remove(0);
        tap(((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(1));
        waitFor(() -> rows(1, R.id.serve_card_group) == 1);
    }

    /** 课堂页: 地区的活动和新闻, 条目打开详情 */
    @Test
    public void classroomTab() {
        // These detail screens are not resolvable in the app, so their actions are registered to
        // record the intents.
        answer("EventSignUpDetailActivity");
        answer("EventNewsDetailActivity");
        start(8, null);
        waitFor(() -> rows(3, R.id.classroom_event_group) == 2 && rows(3, R.id.classroom_news_group) == 2);
        tap(find(page(3), "企业上市辅导课"));
        Intent event = next(home);
        // The event id and its ended flag come from AppServer's data for the tapped item.
        assertEquals(102, event.getIntExtra("data", 0));
        assertTrue(event.getBooleanExtra("event_isend", false));
        tap(find(page(3), "银企对接会成功举办"));
        assertEquals(302, next(home).getIntExtra("data", 0));
    }

    /** 我的页: 未登录请求登录; 登录后加载用户与企业, 缓存应用读取的各项 */
    @Test
    public void meTab() {
        start(8, null);
        View me = page(4);
        assertEquals("未登录", ((TextView) me.findViewById(R.id.tv_me_name)).getText().toString());
        tap(find(me, "我的待办"));
        assertEquals(ACTION_PREFIX + "LoginActivity", next(home).getAction());
        tap(me.findViewById(R.id.btn_me_login));
        assertEquals(ACTION_PREFIX + "LoginActivity", next(home).getAction());

        // Logging in and then returning with code 20001 is treated as coming back from login,
        // which reloads the user and company data.
        loginAs("ykqy01");
        result(20001);
        waitFor(() -> "3".equals(memory("companyStatus")));
        assertEquals("张三", disk("user_name"));
        assertEquals("13800000001", disk("user_phone"));
        assertEquals("营口示例机械有限公司", disk("user_com_name"));
        assertEquals("张三", ((TextView) me.findViewById(R.id.tv_me_name)).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.btn_me_login).getVisibility());
        tap(find(me, "账户设置"));
        assertEquals(ACTION_PREFIX + "AccountSettingActivity", next(home).getAction());
    }

    /** 发布: 认证企业 → 发布弹框 → 融资需求页 / 辅导需求 (已在辅导名单) */
    @Test
    public void publishButton() {
        answer("AddCoachActivity");
        start(8, "ykqy01");
        // Publishing needs company status "3" and the cached type-to-address map, both loaded
        // after start.
        waitFor(() -> "3".equals(memory("companyStatus")) && home.getCache4TypeAndUrl().size() > 0);
        tap(home.findViewById(R.id.btn_publish));
        tap(inDialog("融资需求"));
        Intent web = next(home);
        assertEquals(ACTION_PREFIX + "MyFunctionDetailActivity", web.getAction());
        assertTrue(web.getStringExtra("data").startsWith(AppServer.base() + "/h5/publish?token="));

        tap(home.findViewById(R.id.btn_publish));
        tap(inDialog("辅导需求"));
        waitFor(() -> "是".equals(memory("companyInCoachManage")));
        assertEquals(ACTION_PREFIX + "AddCoachActivity", next(home).getAction());
    }

    /** 未认证企业换城市后退出登录, 我的页回到未登录 */
    @Test
    public void cityChangeLogsOutUncertifiedCompany() {
        start(8, "ykqy02");
        // Status "2" stands for an uncertified company; the hidden login button shows the user is
        // logged in.
        waitFor(() -> "2".equals(memory("companyStatus")) && page(4).findViewById(R.id.btn_me_login).getVisibility() == View.GONE);
        tap(page(0).findViewById(R.id.btn_location));
        Intent select = next(home);
        assertEquals(ACTION_PREFIX + "LocationSelectActivity", select.getAction());
        // 选择页缓存所选的开通城市并回传 RESULT_OK
        CacheTool.getInstance().cacheCityInfo(newCity(11, "大连"));
        ctrl.pause().stop();
        // receiveResult matches the request by the recorded intent, so the screen sees the city
        // change with RESULT_OK.
        shadowOf(home).receiveResult(select, Activity.RESULT_OK, new Intent());
        ctrl.restart().resume();
        waitFor(() -> true);
        assertEquals("", disk("token"));
        assertEquals(View.VISIBLE, page(4).findViewById(R.id.btn_me_login).getVisibility());
    }

    // ============================ 规则 ============================

    /** 发布按钮: 未登录 → 登录; 未认证/认证中/认证失败/无状态 → 提示, 不弹框 */
    @Test
    public void publishNeedsLoginAndCertification() {
        start(8, null);
        tap(home.findViewById(R.id.btn_publish));
        assertEquals(ACTION_PREFIX + "LoginActivity", next(home).getAction());
        loginAs("ykqy01");
        // Every status other than "3" blocks publishing with a toast; ShadowToast.reset() makes
        // each pass check a new toast.
        for (String status : new String[] {"", "1", "2", "4"}) {
            DataTool.getInstance().cacheDataInMemory("companyStatus", status);
            ShadowToast.reset();
            tap(home.findViewById(R.id.btn_publish));
            assertEquals("企业尚未完成认证", ShadowToast.getTextOfLatestToast());
            assertNull(inDialog("融资需求"));
        }
    }

    /** 辅导: 地区未开通 → 提示; 不在辅导名单 ("否") → 名单弹框 → 辅导工作办公室页 */
    @Test
    public void coachStatusAndTeamAnswers() {
        start(11, "dlqy01");
        waitFor(() -> "3".equals(memory("companyStatus")));
        // For Dalian, AppServer reports coach status "0", so the coaching option only toasts.
        // Setting "1" by hand lets the team check run.
        assertEquals("0", disk("selected_city_coach_status"));
        tap(home.findViewById(R.id.btn_publish));
        tap(inDialog("辅导需求"));
        assertEquals("该服务暂未开通", ShadowToast.getTextOfLatestToast());

        DataTool.getInstance().cacheData("selected_city_coach_status", "1");
        tap(home.findViewById(R.id.btn_publish));
        tap(inDialog("辅导需求"));
        waitFor(() -> "否".equals(memory("companyInCoachManage")));
        tap(inDialog("去了解"));
        assertEquals("http://office.example/information/aboutUS.html", next(home).getStringExtra("data"));
    }

    /** 角标: "" 与 "0" 隐藏, 其他数字显示 (四个控制器) */
    @Test
    public void badgeHiddenForEmptyAndZero() {
        start(8, null);
        // Page 2 is not checked here.
        int[] pages = {0, 1, 3, 4};
        for (String num : new String[] {"7", "", "0"}) {
            EventBus bus = EventBus.getDefault();
            bus.post(new HomeControllerEventMessage(data(num), Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM));
            bus.post(new ServeControllerEventMessage(data(num), Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM));
            bus.post(new ClassroomControllerEventMessage(data(num), Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM));
            bus.post(new MeControllerEventMessage(data(num), Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM));
            for (int p : pages) {
                // The message names the case, e.g. "0@3", so a failure shows which value and page
                // broke.
                assertEquals(num + "@" + p, "7".equals(num), ((BGABadgeImageView) page(p).findViewById(R.id.btn_xin_xi)).isShowBadge());
            }
        }
    }

    /** 地区没有横幅时显示默认图, 点击它不打开页面 */
    @Test
    public void defaultBanner() {
        start(11, null);
        // The banner request having reached AppServer shows that its answer was handled before the
        // check.
        waitFor(() -> AppServer.lastRequest("getByAreaBanner") != null);
        BGABanner banner = page(0).findViewById(R.id.topBanner);
        // With no banners for the area a single default item is shown, and tapping it starts
        // nothing.
        assertEquals(1, banner.getItemCount());
        tap(banner.getItemView(0));
        assertNull(next(home));
    }

    /** 退出登录清除内存中的辅导名单答复 (各处都从内存读取) */
    @Test
    public void logoutClearsCoachAnswerInMemory() {
        start(8, "ykqy01");
        DataTool.getInstance().cacheDataInMemory("companyInCoachManage", "是");
        // loginAs(null) sets an empty token, and returning with code 20005 counts as a logout,
        // which clears the answer in memory.
        loginAs(null);
        result(20005);
        assertEquals("", memory("companyInCoachManage"));
        assertEquals(View.VISIBLE, page(4).findViewById(R.id.btn_me_login).getVisibility());
    }

    /** "更多"打开它代表的服务; 没有该服务时提示未开通; 换城市后按钮随服务重新开放 */
    @Test
    public void moreLinksOpenTheirService() {
        start(8, null);
        waitFor(() -> page(0).findViewById(R.id.home_widget_zqyx).getVisibility() == View.VISIBLE);
        tap(page(0).findViewById(R.id.home_widget_zqyx).findViewById(R.id.widget_more));
        assertEquals(AppServer.base() + "/h5/zqrz", next(home).getStringExtra("data"));

        // 换到大连: 按钮先全部锁定, 服务到达后债权融资重新开放, 产业政策仍未开通
        ctrl.pause().stop();
        // The cached city is changed in place to Dalian and cached again before the result with
        // code 20002.
        CityItem c = CacheTool.getInstance().getSelectedCity();
        c.setId(11);
        c.setCity("大连");
        CacheTool.getInstance().cacheCityInfo(c);
        home.hander4ActivityResult(20002, new Intent());
        ctrl.restart().resume();
        // The serve buttons are tagged with their lock status; the wait ends when the label has
        // changed and button 1 is OPEN again.
        waitFor(() -> "大连".contentEquals(((TextView) page(0).findViewById(R.id.btn_location)).getText())
                && page(0).findViewById(R.id.btn_serve_1).getTag() == Consts.LockStatusEnum.OPEN);
        assertEquals(Consts.LockStatusEnum.LOCKED, page(0).findViewById(R.id.btn_serve_3).getTag());
        tap(page(0).findViewById(R.id.btn_serve_1));
        assertEquals(AppServer.base() + "/h5/zqrz", next(home).getStringExtra("data"));
        tap(page(0).findViewById(R.id.group_zxzc).findViewById(R.id.widget_more));
        assertEquals("该服务暂未开通", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
