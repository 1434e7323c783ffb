/*
 * Walks the app from its launcher as far as it goes on its own, with AppServer answering requests.
 * Each screen's next started intent is resolved to its activity class and that activity is built.
 * The loop ends when a screen starts nothing. The last screen's visible texts are printed and its
 * decor view is saved as a PNG.
 */
package zwc.com.cloverstudio.app.jinxiaoer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import zwc.com.cloverstudio.app.jinxiaoer.activitys.guide.WelcomeActivity;

/**
 * The run example (README): the host's part only. The stand-in server runs (AppTestBase), the launcher starts, each
 * screen that an activity starts is started in turn, and the last one's texts are printed and saved as a screenshot.
 * mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, which is where screens
        // start their next screen.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        // Each loop takes and removes the current screen's next intent; the walk ends when a
        // screen starts nothing.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents are implicit actions, so the package manager resolves the class name; an
            // intent that resolves to nothing fails the run here.
            Class<? extends Activity> cls = Class.forName(activity.getPackageManager()
                    .resolveActivity(next, 0).activityInfo.name).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("screen: " + cls.getSimpleName());
            // Drain, pause for network threads, drain again, so that answers arriving late can
            // still start the next screen before the check.
            waitFor(() -> true);
            Thread.sleep(500);
            waitFor(() -> true);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // Bitmap.createBitmap rejects a zero size, so a view that was never laid out still gives a
        // 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshot.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
