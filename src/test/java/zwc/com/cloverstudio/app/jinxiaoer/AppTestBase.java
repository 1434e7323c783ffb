/*
 * Base class for the app's Robolectric tests, built around one AppServer shared by the whole JVM.
 * startServer runs once, and reset restores the server data and the memory cache before each test.
 * settle blocks the end of each test until worker threads are idle and the main looper is empty.
 * The static helpers give subclasses a shared way to wait, log in, read the caches, register
 * outside screens, read the next started intent, click and find views, and read private fields.
 */
package zwc.com.cloverstudio.app.jinxiaoer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stand.AppServer;
import stand.Server;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.utils.AsyncTaskHelper;

/**
 * Base of the app's tests: the server stand-in (stubs/server) runs once for the whole JVM, the JVM's https proxy and
 * trust settings point the app's fixed hosts at it, and every test starts from its data file (AppServer.reset()) and an
 * empty memory cache, and ends only when the work it started on other threads is done (settle()). Below: the helpers
 * the screen tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** 本应用界面 action 的前缀 */
    public static final String ACTION_PREFIX = "zwc.com.cloverstudio.app.jinxiaoer.action.";
    /**
     * Static so that every test class in the JVM reuses the first server started; it is never
     * stopped here.
     */
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The lock and null check make only the first test class start the server and point the
        // JVM at it.
        synchronized (AppTestBase.class) {
            if (server != null) return;
            Path dir = Files.createTempDirectory("stand-in");
            // Port 0 lets the OS pick a free port, which is read back through server.port().
            server = AppServer.start(0, dir);
            // 必须在第一个 OkHttpClient 创建之前设置
            Server.pointHere(server.port(), dir.resolve("trust.p12"));
            // File.deleteOnExit deletes in reverse order of registration, so the directory (the ""
            // entry, registered first) is removed last, after the files in it.
            for (String f : new String[] {"", "stand.p12", "stand.crt", "trust.p12"}) new File(dir.toFile(), f).deleteOnExit();
        }
    }

    @Before
    public void reset() {
        AppServer.reset();
        // 内存缓存(如 public_key)是进程内单例, 测试之间不会自动清空
        DataTool.getInstance().clearCacheInMemory();
    }

    /**
     * Ends the test only when its requests (OkHttp calls, AsyncTasks) are done and their answers have run on the main
     * looper, and its SMS-code countdowns are stopped; otherwise a late answer, toast or layout pass lands in the next test.
     */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 30_000;
        // Two quiet checks in a row are needed, because one quiet moment can fall between a worker
        // finishing and its answer being posted to the main looper. Any busy check sets the count
        // back to 0.
        for (int quietChecks = 0; quietChecks < 2; ) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> busy = busyWorkers();
            quietChecks = busy.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quietChecks + 1 : 0;
            // After 30 s the test fails and names the threads that are still busy.
            if (System.currentTimeMillis() > end) throw new AssertionError("still running after the test: " + busy);
            sleep(10);
        }
    }

    /** Worker threads of OkHttp and AsyncTask that are not parked waiting for a task; an SMS-code countdown is interrupted. */
    private static List<String> busyWorkers() {
        List<String> busy = new ArrayList<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            String name = thread.getName(), frames = Arrays.toString(stack);
            // && binds tighter than ||, so a thread counts as a worker if it is an AsyncTask
            // thread, or an OkHttp thread other than the connection pool.
            boolean worker = name.startsWith("AsyncTask #") || name.startsWith("OkHttp ") && !name.equals("OkHttp ConnectionPool");
            // A pool thread waiting in ThreadPoolExecutor.getTask has no task and so counts as
            // idle.
            if (!worker || frames.contains("ThreadPoolExecutor.getTask")) return;
            // A countdown would run for its full length, so it is interrupted instead of waited
            // for. It still counts as busy in this check, and the following checks wait for it to
            // end.
            if (frames.contains(AsyncTaskHelper.CountDownTask.class.getName())) thread.interrupt();
            busy.add(name);
        });
        return busy;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt during the wait turns into a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on other threads); fails after ~10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        for (;;) {
            // The looper is drained before each check so that answers already posted are seen;
            // waitFor(() -> true) therefore just drains the looper once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            sleep(20);
        }
    }

    /** 地区 id 与名称, 地址指向替身服务 (未缓存) */
    public static CityItem newCity(int id, String name) {
        CityItem c = new CityItem();
        c.setId(id);
        c.setCity(name);
        // Id 8 gives base + "/os/8/" and base + "/mh/8/", so the screens send their requests to
        // AppServer.
        c.setUrl(AppServer.base() + "/os/" + id + "/");
        c.setOsMhUrl(AppServer.base() + "/mh/" + id + "/");
        return c;
    }

    /** 以替身服务中 account 的 token 登录; null 为未登录 (token 清空) */
    public static void loginAs(String account) {
        // An empty token stands for "not logged in"; a named account gets the token AppServer
        // issued for it.
        DataTool.getInstance().cacheData("token", account == null ? "" : AppServer.tokenFor(account));
    }

    public static String memory(String key) {
        return DataTool.getInstance().getCacheDataInMemory(key);
    }

    public static String disk(String key) {
        return DataTool.getInstance().getCacheDataInDisk(key);
    }

    /** 让本应用之外的界面(更大程序的其他部分)的 action 可被打开 (只记录 intent) */
    public static void answer(String... actions) {
        Context ctx = RuntimeEnvironment.getApplication();
        for (String action : actions) {
            // The component is a made-up class name; only its resolution is needed, so a started
            // intent is recorded instead of failing to resolve.
            ComponentName cn = new ComponentName(ctx, "other." + action);
            shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(cn);
            IntentFilter f = new IntentFilter(ACTION_PREFIX + action);
            // Implicit startActivity only matches filters that have CATEGORY_DEFAULT, so without
            // it the action would still not resolve.
            f.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(cn, f);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** 处理完主线程的消息后, a 打开的下一个界面 (没有时为 null) */
    public static Intent next(Activity a) {
        waitFor(() -> true);
        // getNextStartedActivity removes the intent it returns, so a second call sees the next one
        // or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** 等到 a 打开下一个界面, 返回其 intent */
    public static Intent started(Activity a) {
        // peek does not remove the intent, so the wait can poll it; the get afterwards removes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** 点击 v 或其最近的有点击监听的上层视图 */
    public static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // The loop above climbs to the nearest ancestor that has a click listener, and stops at
        // the root if none has one. The click's results are then drained from the looper.
        v.performClick();
        waitFor(() -> true);
    }

    /** v 之下文字为 word 的视图 (没有时为 null) */
    public static View find(View v, String word) {
        // contentEquals compares against any CharSequence, so styled text still matches a plain
        // word.
        if (v instanceof TextView && word.contentEquals(((TextView) v).getText())) return v;
        // The walk is depth-first in child order and returns the first match; a view that is not a
        // group has no children to check.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), word);
            if (f != null) return f;
        }
        return null;
    }

    /** 对象的私有字段 */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, so a field declared in a
            // superclass fails with an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
