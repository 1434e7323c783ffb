/*
 * Collects small static helpers: debug logging under one tag, reading the app's own package info
 * and top running task, a default for empty text, and regex checks on phone numbers, promotion
 * codes and character classes. Every check returns false for null rather than throwing.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 系统工具: 日志、版本信息、输入校验
 */
public class SystemUtils {
    private static final String TAG = "jinxiaoer";
    //手机号: 1开头的11位数字
    private static final Pattern TEL = Pattern.compile("^1[3-9]\\d{9}$");
    //特殊字符与空白: 字母、数字、下划线和汉字以外的字符
    private static final Pattern SPE_CHAR = Pattern.compile("[^A-Za-z0-9_\\u4e00-\\u9fa5]");
    //邀请码: 6位字母或数字
    private static final Pattern PROMOTION_CODE = Pattern.compile("^[A-Za-z0-9]{6}$");

    public static void log(String msg) {
        // String.valueOf turns a null message into "null", so Log.d never receives null.
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * 功能描述:获取当前应用的版本信息(versionName / versionCode)
     */
    public static PackageInfo getSystemVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers must handle null, which is returned only if the app's own package cannot be
            // found.
            return null;
        }
    }

    /**
     * 功能描述:当前任务栈(栈顶任务)的信息
     */
    public static ActivityManager.RunningTaskInfo getRunningTaskInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 没有可见的任务时(如 Robolectric 宿主), 按空任务栈处理
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // getRunningTasks(1) returns at most the top task.
        return tasks.isEmpty() ? new ActivityManager.RunningTaskInfo() : tasks.get(0);
    }

    /**
     * 功能描述:空值时返回默认值
     */
    public static String getDataWithDefVal(String data, String defVal) {
        // Both null and "" give defVal, while a string of spaces is kept as it is.
        return TextUtils.isEmpty(data) ? defVal : data;
    }

    public static boolean isTelphoneNumber(String phone) {
        // Example: an 11-digit number whose second digit is 3 to 9 passes. One starting 12, or one
        // with 10 or 12 digits, fails.
        return phone != null && TEL.matcher(phone).matches();
    }

    /**
     * 功能描述:是否包含特殊字符或空格
     */
    public static boolean isConSpeCharAndSpace(String str) {
        // find() stops at the first offending character: "ab c" is true because of the space,
        // while "abc_中文" is false.
        return str != null && SPE_CHAR.matcher(str).find();
    }

    /**
     * 功能描述:是否全为数字
     */
    public static boolean isDigit(String str) {
        // The empty string fails, since + needs at least one digit.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * 功能描述:是否全为字母
     */
    public static boolean isLetter(String str) {
        return str != null && str.matches("[A-Za-z]+");
    }

    /**
     * 功能描述:是否全为特殊字符(不含字母和数字)
     */
    public static boolean hasOnlySp(String str) {
        // Only letters and digits are excluded, so "!@#" returns true, and so does Chinese text
        // such as "你好".
        return str != null && str.matches("[^A-Za-z0-9]+");
    }

    public static boolean isPromotionCode(String code) {
        // Exactly six ASCII letters or digits are needed: "AB12cd" passes and "AB12c" fails.
        return code != null && PROMOTION_CODE.matcher(code).matches();
    }
}
