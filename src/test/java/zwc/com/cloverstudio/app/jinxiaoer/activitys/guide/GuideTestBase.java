package zwc.com.cloverstudio.app.jinxiaoer.activitys.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stand.AppServer;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.AppTestBase;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;

/**
 * 引导、定位与登录界面测试的共用部分: 启动界面, 输入与点击, 缓存, 提示
 */
public abstract class GuideTestBase extends AppTestBase {
    public static final String A = "zwc.com.cloverstudio.app.jinxiaoer.action.";

    @Before
    public void clearMemoryCache() {
        // 内存缓存(如 public_key)是进程内单例, 测试之间不会自动清空
        DataTool.getInstance().clearCacheInMemory();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 缓存选中的城市, 地址指向替身服务 */
    public static void cacheCity(int id, String city, String isHot) {
        CityItem c = new CityItem();
        c.setId(id);
        c.setProvince("辽宁");
        c.setCity(city);
        c.setIsHot(isHot);
        c.setUrl(AppServer.base() + "/os/" + id + "/");
        c.setOsMhUrl(AppServer.base() + "/mh/" + id + "/");
        c.setCityCode("210800");
        CacheTool.getInstance().cacheCityInfo(c);
    }

    public static String disk(String key) {
        return DataTool.getInstance().getCacheDataInDisk(key);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitToast(String expected) {
        waitFor(() -> expected.equals(toast()));
    }

    /** 点击直到界面发出跳转(地区列表等异步数据到达之前的点击只会提示) */
    public static Intent clickUntilStarted(Activity a, int id) {
        waitFor(() -> {
            a.findViewById(id).performClick();
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** 文字为 text 的控件(导航栏按钮、弹框按钮) */
    public static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** 点击列表中含 label 的一项 */
    public static void clickItem(ListView lv, String label) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (String.valueOf(lv.getItemAtPosition(i)).contains(label)) lv.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
