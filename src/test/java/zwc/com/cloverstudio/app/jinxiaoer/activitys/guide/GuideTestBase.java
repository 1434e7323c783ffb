/*
 * Shared helpers for the guide, location and login screen tests. They start activities fully, put
 * a selected city into CacheTool, set and read text, click views, and wait for toasts or started
 * intents. Each click drains the main looper once, and waiting for work on other threads is left
 * to waitFor.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import zwc.com.cloverstudio.app.jinxiaoer.AppTestBase;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;

/**
 * 引导、定位与登录界面测试的共用部分: 启动界面, 输入与点击, 缓存, 提示
 */
public abstract class GuideTestBase extends AppTestBase {

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume; a null intent gives the launch intent Robolectric
        // builds.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 缓存选中的城市, 地址指向替身服务 */
    public static void cacheCity(int id, String city, String isHot) {
        CityItem c = newCity(id, city);
        c.setProvince("辽宁");
        c.setIsHot(isHot);
        // Every cached city gets this same code, whatever its id.
        c.setCityCode("210800");
        CacheTool.getInstance().cacheCityInfo(c);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(View v) {
        v.performClick();
        // This drains the looper only once and does not wait for network threads, unlike
        // AppTestBase.tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void waitToast(String expected) {
        waitFor(() -> expected.equals(toast()));
    }

    /** 点击直到界面发出跳转(地区列表等异步数据到达之前的点击只会提示) */
    public static Intent clickUntilStarted(Activity a, int id) {
        waitFor(() -> {
            // The click happens inside the polled condition, so the screen may get several clicks
            // before one starts a screen; clicks made earlier only toast.
            a.findViewById(id).performClick();
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        // next() drains the looper and removes the intent that was found.
        return next(a);
    }

    /** 点击列表中含 label 的一项 */
    public static void clickItem(ListView lv, String label) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Items are matched on their toString(), and every match is clicked, not only the
            // first. The position is also passed as the row id.
            if (String.valueOf(lv.getItemAtPosition(i)).contains(label)) lv.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
