/*
 * Starts Bugly crash reporting with the application context and APP_ID; the false argument turns
 * off its debug mode.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 崩溃统计(Bugly)
 */
public class MBugly {
    private static final String APP_ID = "BUGLY_APP_ID_PLACEHOLDER";

    public static void init(Context context) {
        CrashReport.initCrashReport(context.getApplicationContext(), APP_ID, false);
    }
}
