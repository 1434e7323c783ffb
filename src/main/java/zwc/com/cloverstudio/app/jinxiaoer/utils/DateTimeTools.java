/*
 * Formats epoch milliseconds as text in two patterns, with and without the time of day, in the
 * device's default time zone.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化
 */
public class DateTimeTools {

    /**
     * 功能描述:毫秒 -> yyyy-MM-dd HH:mm:ss
     */
    public static String changeMillisecondToDateStyleA(long millis) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 功能描述:毫秒 -> yyyy-MM-dd
     */
    public static String changeMillisecondToDateStyleB(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
