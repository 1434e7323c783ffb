/*
 * Robolectric tests for HomeJRJGActivity's five-page home screen and its business rules, run
 * against AppServer. Every test calls start() first, which seeds the city, role and login caches,
 * builds the activity and waits for the service list. Helpers reach into the activity's private
 * mPages map and mTabSegment to find pages and tabs, and result() replays an activity result
 * between stop and restart. Assertions read launched intents through next(home), the latest toast,
 * and cached values through memory() and disk().
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.jrjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stand.AppServer;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.AppTestBase;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.home.HomeJRJGActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.login.LoginJRJGActivity;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.DemandControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MonitorTabControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;

/**
 * 金融机构端首页及其规则: 经由 HomeJRJGActivity 与替身服务
 */
public class HomeJRJGActivityTest extends AppTestBase {
    /**
     * Set only by start(); it stays null in a test that never calls start(), which is why stopHome
     * checks it before tearing down.
     */
    private ActivityController<HomeJRJGActivity> ctrl;
    /**
     * The activity built by ctrl; page(int), tab, shownTab and result all read it, so they can
     * only be used after start().
     */
    private HomeJRJGActivity home;

    @After
    public void stopHome() {
        // EventBus 是进程内单例: 停止界面以注销控制器
        if (ctrl != null) ctrl.pause().stop().destroy();
    }

    /** 营口 (替身服务的地址), 角色 1; account 不为 null 时已登录 */
    private void start(String account) {
        // City id 8 is cached before the activity exists; startLoadsPersonTokensAndCounts later
        // changes this id to drive the city-change path.
        CacheTool.getInstance().cacheCityInfo(newCity(8, "营口"));
        DataTool.getInstance().cacheData("selected_user_role", "1");
        loginAs(account);
        // A null account is written as an empty string rather than passed through to the cache.
        DataTool.getInstance().cacheData("risk_search_token_account", account == null ? "" : account);
        // setup() runs the lifecycle through create, start and resume, so the activity's own
        // loading requests are sent here.
        ctrl = Robolectric.buildActivity(HomeJRJGActivity.class).setup();
        home = ctrl.get();
        // 服务列表到达 (首页地址已缓存)
        waitFor(() -> AppServer.lastRequest("getUserServiceByAreaId") != null && memory("service_fxjk_title").length() > 0);
    }

    /** 对象的私有字段 mPages 中第 i 页 */
    private static View page(Object owner, int i) {
        // Pages are keyed by the Consts.PagerEnum value for a position, not by the int itself, so
        // the index is translated first; monitor(i) reuses the same lookup on the monitor page's
        // own mPages.
        return (View) ((Map<?, ?>) field(owner, "mPages")).get(Consts.PagerEnum.getPagerFromPositon(i));
    }

    private View page(int i) {
        return page(home, i);
    }

    /** 风险监控页的第 i 个子页 */
    private View monitor(int i) {
        // Position 3 of the home pager is the monitor page; by the assertions below, sub-page 0
        // lists monitored firms, 1 shows the remaining quota and 2 holds alert history.
        return page(page(3), i);
    }

    private static ViewGroup rows(View page) {
        return page.findViewById(R.id.list_rows);
    }

    private static String text(View v, int id) {
        // Fails with ClassCastException if the id is not a TextView, and with NullPointerException
        // if v has no view with that id.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Taps the segment's child view instead of setting the pager, so the activity's own tab-change
     * handling runs, including the refresh messages checked in tabRefreshOnlyOnChange.
     */
    private void tab(int i) {
        // 风险监控页内也有 R.id.tabs
        tap(((ViewGroup) field(home, "mTabSegment")).getChildAt(i));
    }

    private int shownTab() {
        // Current page of the home pager, 0 to 4 for the five tabs.
        return ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem();
    }

    private static int count(View v, int id) {
        return ((ViewGroup) v.findViewById(id)).getChildCount();
    }

    /** 界面离开后带结果返回 (停止、结果、重新开始) */
    private void result(int requestCode) {
        // Pausing and stopping first matches how a result reaches a stopped activity; the restart
        // and resume afterwards let the screens react to a changed login state, as demandTab and
        // meTab check after loginAs(null).
        ctrl.pause().stop();
        home.hander4ActivityResult(requestCode, new Intent());
        ctrl.restart().resume();
    }

    // ============================ 首页与五个标签页 ============================

    /** 机构 id、风险 token、客服电话、未读数角标; 换城市后重新登录 (新任务) */
    @Test
    public void startLoadsPersonTokensAndCounts() {
        start("ykyh01");
        BGABadgeImageView badge = page(0).findViewById(R.id.btn_xin_xi);
        // Both conditions are awaited together because either may be set last.
        waitFor(() -> badge.isShowBadge() && "FI01".equals(memory("user_fi_id")));
        assertEquals("3", badge.getBadgeViewHelper().getBadgeText());
        assertTrue(memory("risk_search_sso_token").startsWith("sso-"));
        assertTrue(memory("servicePhone").contains("0417-2800000"));
        // The follow count and its label share one TextView, separated by a newline.
        assertEquals("2\n关注", text(page(4), R.id.me_attention));

        tap(page(0).findViewById(R.id.btn_location));
        assertEquals(ACTION_PREFIX + "LocationSelectActivity", next(home).getAction());
        CityItem c = CacheTool.getInstance().getSelectedCity();
        // Changing the cached city id from 8 to 11 and then delivering request code 20002 makes
        // the activity clear the token and start LoginJRJGActivity with FLAG_ACTIVITY_CLEAR_TASK.
        c.setId(11);
        CacheTool.getInstance().cacheCityInfo(c);
        home.hander4ActivityResult(20002, new Intent());
        Intent login = next(home);
        assertEquals(LoginJRJGActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", disk("token"));
    }

    /** 横幅, 缓存的地址, 服务菜单, 业务按钮, 风险监控/需求推荐/政策/微讲堂组件 */
    @Test
    public void homeTab() {
        start("ykyh01");
        View p = page(0);
        // The home page fills these widgets separately, so all four conditions are awaited at once
        // before any tap.
        waitFor(() -> count(p, R.id.list_fxjk) == 3 && count(p, R.id.list_xqtj) == 2
                && p.findViewById(R.id.group_zxzc).getVisibility() == View.VISIBLE
                && p.findViewById(R.id.group_wjt).getVisibility() == View.VISIBLE);
        assertEquals(AppServer.base() + "/h5/policies", memory("all_zxzc_target_url"));
        // An empty service_fxjk_url is what makes btn_fxjk_more switch to tab 3 at the end;
        // monitorDetailNativeOrWeb covers the web branch.
        assertEquals("", memory("service_fxjk_url"));

        tap(((BGABanner) p.findViewById(R.id.topBanner)).getItemView(0));
        assertEquals(AppServer.base() + "/h5/banner3", next(home).getStringExtra("data"));
        tap(find(p.findViewById(R.id.group_zxzc), "小微企业贷款贴息办法"));
        assertTrue(next(home).getStringExtra("data").startsWith(AppServer.base() + "/h5/policy?id=41&token="));
        RecyclerView menu = p.findViewById(R.id.service_list);
        // The RecyclerView is measured and laid out by hand so it binds item views; without this
        // find() has no children to tap.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        tap(find(menu, "信用报告"));
        // This entry opens an absolute URL from the service list, not one built on
        // AppServer.base().
        assertTrue(next(home).getStringExtra("data").startsWith("https://app.service.example/h5/creditReport?token="));

        // A service not enabled for this area only shows a toast.
        tap(p.findViewById(R.id.btn_serve_zhkt));
        assertEquals(home.getString(R.string.error_hint_serve_not_open), ShadowToast.getTextOfLatestToast());
        // Business buttons and the more link switch the home pager rather than starting an
        // activity.
        tap(p.findViewById(R.id.btn_serve_fxsc));
        assertEquals(2, shownTab());
        tap(p.findViewById(R.id.btn_fxjk_more));
        assertEquals(3, shownTab());
    }

    /** 需求页: 未登录提示; 本机构的在跟需求; 首页"更多"回到在跟需求 */
    @Test
    public void demandTab() {
        start("ykyh01");
        View d = page(1);
        tab(1);
        // Tab 1 shows this institution's one in-progress demand by default.
        waitFor(() -> rows(d).getChildCount() == 1);
        // Child 4 is the last category; its single row joins industry and address with two spaces.
        tap(((ViewGroup) d.findViewById(R.id.demand_types)).getChildAt(4));
        waitFor(() -> "制造业  营口市西市区".equals(text(rows(d).getChildAt(0), R.id.item_desc)));
        tab(0);
        // Coming back through the home page's more button resets the filter to the first category
        // and requests type DEMAND.
        tap(page(0).findViewById(R.id.btn_xqtj_more));
        waitFor(() -> AppServer.lastRequest("demand/list").form().get("type").equals("DEMAND"));
        assertEquals(1, shownTab());
        assertTrue(((ViewGroup) d.findViewById(R.id.demand_types)).getChildAt(0).isSelected());

        // After logout, delivering request code 20005 empties the rows and shows the need-login
        // hint in list_empty.
        loginAs(null);
        result(20005);
        assertEquals(home.getString(R.string.jrjg_need_login), text(d, R.id.list_empty));
        assertEquals(0, rows(d).getChildCount());
    }

    /** 风险搜索页: 空关键字提示; 关键字打开搜索页并记入历史, 历史条目再次搜索 */
    @Test
    public void riskSearchTab() {
        answer("RiskSearchActivity");
        // Searching works without login, so the test starts logged out.
        start(null);
        tab(2);
        View r = page(2);
        tap(r.findViewById(R.id.risk_search_btn));
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
        // Two searches in order; history lists the newest first.
        for (String key : new String[] {"营口示例", "大连船舶"}) {
            ((EditText) r.findViewById(R.id.risk_search_input)).setText(key);
            tap(r.findViewById(R.id.risk_search_btn));
            Intent search = next(home);
            assertEquals(ACTION_PREFIX + "RiskSearchActivity", search.getAction());
            assertEquals(key, search.getStringExtra("data"));
        }
        // Before this tap the rows are newest first: 大连船舶 at 0 and 营口示例 at 1.
        tap(rows(r).getChildAt(1));
        assertEquals("营口示例", next(home).getStringExtra("data"));
        assertEquals("营口示例", text(rows(r).getChildAt(0), R.id.item_title));
        // Searching again moves the entry to the front instead of adding a duplicate, so the
        // stored JSON list still has two items.
        assertEquals("[\"营口示例\",\"大连船舶\"]", disk("risk_search_history"));
    }

    /** 风险监控页: 统计数, 三个列表, 非会员升级, 条目进入详情; 会员看到全部 */
    @Test
    public void monitorTab() {
        answer("MemberCenterActivity", "MonitorDetailActivity");
        start("ykyh01");
        tab(3);
        // A non-member sees 3 rows although 5 firms are monitored; the upgrade link passes
        // member_type 5.
        waitFor(() -> rows(monitor(0)).getChildCount() == 3);
        assertEquals("监控中企业 5 家", text(monitor(0), R.id.monitor_num));
        tap(monitor(0).findViewById(R.id.monitor_upgrade));
        assertEquals(5, next(home).getIntExtra("member_type", 0));
        tap(rows(monitor(0)).getChildAt(0));
        Intent detail = next(home);
        assertEquals(ACTION_PREFIX + "MonitorDetailActivity", detail.getAction());
        assertEquals("M1", detail.getStringExtra("data"));

        ((ViewPager) page(3).findViewById(R.id.pager)).setCurrentItem(2);
        // Sub-page 2's rows are awaited after it is selected; its first row joins level and status
        // with two spaces.
        waitFor(() -> rows(monitor(2)).getChildCount() == 2);
        assertEquals("低  已处理：欠税公告", text(rows(monitor(2)).getChildAt(0), R.id.item_desc));

        // With membership on, selecting sub-page 0 again reloads all 5 rows, and leaving tab 3 and
        // entering it again hides the upgrade link.
        AppServer.setMember(true);
        ((ViewPager) page(3).findViewById(R.id.pager)).setCurrentItem(0);
        waitFor(() -> rows(monitor(0)).getChildCount() == 5);
        tab(0);
        tab(3);
        waitFor(() -> monitor(0).findViewById(R.id.monitor_upgrade).getVisibility() == View.GONE);
    }

    /** 我的页: 登录后的用户信息 (磁盘, 水印读取), 统计与角标, 按钮与功能行; 退出后去登录 */
    @Test
    public void meTab() {
        answer("IntegralActivity");
        start("ykyh01");
        View me = page(4);
        // Three separate loads are awaited together: the user record on disk, the message badge,
        // and a non-empty getCache4TypeAndUrl, before any row is tapped.
        waitFor(() -> "营口示例银行".equals(disk("user_jrjg_name")) && ((BGABadgeImageView) me.findViewById(R.id.me_msg)).isShowBadge()
                && home.getCache4TypeAndUrl().size() > 0);
        assertEquals("王五", disk("user_name"));
        assertEquals("13900000001", disk("user_phone"));
        assertEquals("王五", text(me, R.id.me_name));
        assertEquals("120\n积分", text(me, R.id.me_integral));
        tap(me.findViewById(R.id.me_integral));
        assertEquals(ACTION_PREFIX + "IntegralActivity", next(home).getAction());
        tap(find(me, "我关注的企业"));
        assertEquals(AppServer.base() + "/h5/follow?token=", next(home).getStringExtra("data"));

        // After logout and request code 20005, the header goes back to the login prompt, the badge
        // is hidden, and both feature rows and the follow counter open LoginActivity.
        loginAs(null);
        result(20005);
        assertEquals("登录 / 注册", text(me, R.id.me_name));
        assertFalse(((BGABadgeImageView) me.findViewById(R.id.me_msg)).isShowBadge());
        tap(find(me, "我的笔记"));
        assertEquals(ACTION_PREFIX + "LoginActivity", next(home).getAction());
        tap(me.findViewById(R.id.me_attention));
        assertEquals(ACTION_PREFIX + "LoginActivity", next(home).getAction());
    }

    // ============================ 规则 ============================

    /** 信e担 (贷款类型 "3") 的需求不打开详情; 其他推荐需求作为在跟需求打开 */
    @Test
    public void loanType3Refused() {
        answer("DemandDetailFollowActivity");
        start("ykyh01");
        waitFor(() -> count(page(0), R.id.list_xqtj) == 2);
        // Recommended demand 1 has loan type 3: the tap only shows a toast, and next(home) is null
        // because nothing was started.
        tap(((ViewGroup) page(0).findViewById(R.id.list_xqtj)).getChildAt(1));
        assertEquals("信e担需求处理请移步PC端", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));
        tap(((ViewGroup) page(0).findViewById(R.id.list_xqtj)).getChildAt(0));
        // Demand 0 opens the follow detail with its number as demand_detail_id.
        assertEquals("D1001", next(home).getStringExtra("demand_detail_id"));
    }

    /** 需求的分类决定详情页的 action */
    @Test
    public void demandTypeOpensItsDetailAction() {
        // Category i maps to actions[i]; the order of this array must match the order of the
        // demand_types children.
        String[] actions = {"DemandDetailFollowActivity", "DemandDetailAuditActivity", "DemandDetailCreditActivity",
                "DemandDetailLoanActivity", "DemandDetailActivity"};
        answer(actions);
        start("ykyh01");
        View d = page(1);
        tab(1);
        for (int i = 0; i < actions.length; i++) {
            // The fixtures from index 2 on are the ones filed under each category in turn, each
            // expected alone in its list.
            JsonObject demand = AppServer.data().getAsJsonArray("demands").get(2 + i).getAsJsonObject();
            String no = demand.get("demandNo").getAsString();
            tap(((ViewGroup) d.findViewById(R.id.demand_types)).getChildAt(i));
            waitFor(() -> rows(d).getChildCount() == 1 && text(rows(d).getChildAt(0), R.id.item_desc)
                    .equals(demand.get("industry").getAsString() + "  " + demand.get("address").getAsString()));
            tap(rows(d).getChildAt(0));
            Intent detail = next(home);
            assertEquals(ACTION_PREFIX + actions[i], detail.getAction());
            assertEquals(no, detail.getStringExtra("demand_detail_id"));
            // demand_detail_siclevrl carries sicLevrl when the fixture has that key and falls back
            // to industry otherwise.
            assertEquals(demand.get(demand.has("sicLevrl") ? "sicLevrl" : "industry").getAsString(),
                    detail.getStringExtra("demand_detail_siclevrl"));
        }
    }

    /** 监控详情与"更多": 没有缓存地址时打开本应用的详情/监控页, 有时打开带 token 的网页 */
    @Test
    public void monitorDetailNativeOrWeb() {
        answer("MonitorDetailActivity");
        start("ykyh01");
        View p = page(0);
        // The SSO token is awaited because the web URL built later embeds it.
        waitFor(() -> count(p, R.id.list_fxjk) == 3 && memory("risk_search_sso_token").length() > 0);
        View first = ((ViewGroup) p.findViewById(R.id.list_fxjk)).getChildAt(0);
        tap(first);
        // With no detail URL cached, the row opens the native MonitorDetailActivity.
        assertEquals(ACTION_PREFIX + "MonitorDetailActivity", next(home).getAction());

        // Caching both URLs in memory switches the row and the more link to the web path.
        DataTool.getInstance().cacheDataInMemory("service_fxjk_detail_url", "https://app.service.example/h5/alert");
        DataTool.getInstance().cacheDataInMemory("service_fxjk_url", "https://app.service.example/h5/monitor");
        tap(first);
        Intent web = next(home);
        assertEquals(ACTION_PREFIX + "WebRiskSearckActivity", web.getAction());
        // The row's detail URL gets token, the row's companyId, fiId and ssoToken appended as
        // query parameters, in that order.
        assertEquals("https://app.service.example/h5/alert?token=" + disk("token") + "&companyId=C1001&fiId=FI01&ssoToken="
                + memory("risk_search_sso_token"), web.getStringExtra("data"));
        assertEquals(19, web.getIntExtra("serviceTypeId", 0));
        tap(p.findViewById(R.id.btn_fxjk_more));
        assertTrue(next(home).getStringExtra("data").startsWith("https://app.service.example/h5/monitor?token="));
        // With a monitor URL cached, the more link opens a page instead of changing tabs, so the
        // pager stays at 0.
        assertEquals(0, shownTab());
    }

    /** 金融辅导: 辅导队的答复缓存在内存; 不在辅导队提示, 在辅导队打开辅导页 */
    @Test
    public void coachTeamAnswer() {
        answer("JRJGCoachActivity");
        // ykyh02 is in no coach team: the answer cached in memory is 否 and the tap only shows a
        // toast.
        start("ykyh02");
        tap(page(0).findViewById(R.id.btn_serve_jrfd));
        waitFor(() -> "否".equals(memory("jrjgInCoachManage")));
        assertEquals("该用户未关联辅导队，请联系管理员添加！", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));

        loginAs("ykyh01");
        // The cached answer is cleared after switching to ykyh01, so the next tap asks again and
        // gets 是.
        DataTool.getInstance().cacheDataInMemory("jrjgInCoachManage", "");
        tap(page(0).findViewById(R.id.btn_serve_jrfd));
        waitFor(() -> "是".equals(memory("jrjgInCoachManage")));
        assertEquals(ACTION_PREFIX + "JRJGCoachActivity", next(home).getAction());
    }

    /** 记录发给需求页和风险监控页的刷新消息 */
    public static class Refreshes {
        /**
         * EventBus's default posting mode delivers on the posting thread, so entries are in post
         * order and can be read right after each tap.
         */
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(DemandControllerEventMessage e) {
            got.add(e);
        }

        @Subscribe
        public void on(MonitorTabControllerEventMessage e) {
            got.add(e);
        }
    }

    /** 标签切换: 换到需求页/风险监控页时刷新其列表, 重复点同一标签不刷新 */
    @Test
    public void tabRefreshOnlyOnChange() {
        start("ykyh01");
        Refreshes r = new Refreshes();
        // Registered after start(), so messages posted while the activity was being set up are not
        // counted.
        EventBus.getDefault().register(r);
        try {
            tab(1);
            // A second tap on the same tab posts nothing, so the count stays 1.
            tab(1);
            assertEquals(1, r.got.size());
            assertTrue(r.got.get(0) instanceof DemandControllerEventMessage);
            tab(3);
            tab(3);
            // Tab 3 adds one monitor message, the repeated tap adds none, and moving to tab 2 adds
            // none, giving 2 in total.
            tab(2);
            assertEquals(2, r.got.size());
            assertTrue(r.got.get(1) instanceof MonitorTabControllerEventMessage);
        } finally {
            EventBus.getDefault().unregister(r);
        }
    }

    /** 统计数发给三个子页: 各页的数目, 预警等级及按等级筛选 */
    @Test
    public void countsPostedToThreePages() {
        start("ykyh01");
        tab(3);
        // Waiting on sub-page 2's text and sub-page 0's rows covers both ends of the spread of
        // counts.
        waitFor(() -> text(monitor(2), R.id.monitor_num).length() > 0 && rows(monitor(0)).getChildCount() == 3);
        assertEquals("剩余可监控企业 1 家", text(monitor(1), R.id.monitor_num));
        assertEquals("历史预警 2 条", text(monitor(2), R.id.monitor_num));
        // Sub-page 2 keeps its upgrade link for a non-member.
        assertEquals(View.VISIBLE, monitor(2).findViewById(R.id.monitor_upgrade).getVisibility());
        ViewGroup levels = monitor(0).findViewById(R.id.monitor_levels);
        // Child 1 of monitor_levels is the high level with its count 2; tapping child 3 filters
        // sub-page 0 down to one firm.
        assertEquals("高 2", ((TextView) levels.getChildAt(1)).getText().toString());
        tap(levels.getChildAt(3));
        waitFor(() -> rows(monitor(0)).getChildCount() == 1);
        assertEquals("营口示例贸易有限公司", text(rows(monitor(0)).getChildAt(0), R.id.item_title));
    }
}
