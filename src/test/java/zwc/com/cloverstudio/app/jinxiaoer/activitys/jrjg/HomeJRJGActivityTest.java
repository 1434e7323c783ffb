package zwc.com.cloverstudio.app.jinxiaoer.activitys.jrjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.bgabanner.BGABanner;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stand.AppServer;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.AppTestBase;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.home.HomeJRJGActivity;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;

/**
 * 金融机构端首页 (SCOPE 第 17–22 项) 及其规则: 经由 HomeJRJGActivity 与替身服务
 */
public class HomeJRJGActivityTest extends AppTestBase {
    static final String A = "zwc.com.cloverstudio.app.jinxiaoer.action.";
    private ActivityController<HomeJRJGActivity> ctrl;
    private HomeJRJGActivity home;

    @Before
    public void clearMemory() {
        DataTool.getInstance().clearCacheInMemory();
    }

    @After
    public void stopHome() {
        // EventBus 是进程内单例: 停止界面以注销控制器
        if (ctrl != null) ctrl.pause().stop().destroy();
    }

    /** 营口 (替身服务的地址), 角色 1; account 不为 null 时已登录 */
    private void start(String account) {
        CityItem c = new CityItem();
        c.setId(8);
        c.setCity("营口");
        c.setUrl(AppServer.base() + "/os/8/");
        c.setOsMhUrl(AppServer.base() + "/mh/8/");
        CacheTool.getInstance().cacheCityInfo(c);
        DataTool.getInstance().cacheData("selected_user_role", "1");
        DataTool.getInstance().cacheData("token", account == null ? "" : AppServer.tokenFor(account));
        DataTool.getInstance().cacheData("risk_search_token_account", account == null ? "" : account);
        ctrl = Robolectric.buildActivity(HomeJRJGActivity.class).setup();
        home = ctrl.get();
        // 服务列表到达 (首页地址已缓存)
        waitFor(() -> AppServer.lastRequest("getUserServiceByAreaId") != null && memory("service_fxjk_title").length() > 0);
    }

    /** 对象的私有字段 mPages 中第 i 页 */
    private static View page(Object owner, int i) {
        try {
            Field f = owner.getClass().getDeclaredField("mPages");
            f.setAccessible(true);
            return (View) ((Map<?, ?>) f.get(owner)).get(Consts.PagerEnum.getPagerFromPositon(i));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private View page(int i) {
        return page(home, i);
    }

    /** 风险监控页的第 i 个子页 */
    private View monitor(int i) {
        return page(page(3), i);
    }

    private static ViewGroup rows(View page) {
        return page.findViewById(R.id.list_rows);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String memory(String k) {
        return DataTool.getInstance().getCacheDataInMemory(k);
    }

    private static String disk(String k) {
        return DataTool.getInstance().getCacheDataInDisk(k);
    }

    /** 让本应用之外的界面的 action 可被打开 (只记录 intent) */
    private static void answer(String... actions) {
        Context ctx = RuntimeEnvironment.getApplication();
        for (String action : actions) {
            ComponentName cn = new ComponentName(ctx, "other." + action);
            shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(cn);
            IntentFilter f = new IntentFilter(A + action);
            f.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(cn, f);
        }
    }

    private Intent next() {
        waitFor(() -> true);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void tap(View v) {
        v.performClick();
        waitFor(() -> true);
    }

    private void tab(int i) {
        tap(((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(i));
    }

    // ============================ 第 17–22 项 ============================

    /** 17: 机构 id、风险 token、客服电话、未读数角标; 换城市后重新登录 (新任务) */
    @Test
    public void startLoadsPersonTokensAndCounts() {
        start("ykyh01");
        BGABadgeImageView badge = page(0).findViewById(R.id.btn_xin_xi);
        waitFor(() -> badge.isShowBadge() && "FI01".equals(memory("user_fi_id")));
        assertEquals("3", badge.getBadgeViewHelper().getBadgeText());
        assertTrue(memory("risk_search_sso_token").startsWith("sso-"));
        assertTrue(memory("servicePhone").contains("0417-2800000"));
        assertEquals("2\n关注", text(page(4), R.id.me_attention));

        tap(page(0).findViewById(R.id.btn_location));
        assertEquals(A + "LocationSelectActivity", next().getAction());
        CityItem c = CacheTool.getInstance().getSelectedCity();
        c.setId(11);
        CacheTool.getInstance().cacheCityInfo(c);
        home.hander4ActivityResult(20002, new Intent());
        Intent login = next();
        assertEquals("LoginJRJGActivity", login.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", disk("token"));
    }
}
