package zwc.com.cloverstudio.app.jinxiaoer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stand.AppServer;
import stand.Server;

/**
 * Base of the app's tests: the server stand-in (stubs/server) runs once for the whole JVM, the JVM's https proxy and
 * trust settings point the app's fixed hosts at it, and every test starts from its data file (AppServer.reset()).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        synchronized (AppTestBase.class) {
            if (server != null) return;
            Path dir = Files.createTempDirectory("stand-in");
            server = AppServer.start(0, dir);
            // 必须在第一个 OkHttpClient 创建之前设置
            Server.pointHere(server.port(), dir.resolve("trust.p12"));
            for (String f : new String[] {"", "stand.p12", "stand.crt", "trust.p12"}) new File(dir.toFile(), f).deleteOnExit();
        }
    }

    @Before
    public void resetServer() {
        AppServer.reset();
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on other threads); fails after ~10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        for (;;) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
