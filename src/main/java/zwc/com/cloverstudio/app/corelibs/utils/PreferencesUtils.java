/*
 * Thin wrapper over one private SharedPreferences file named after the package, with int and
 * string reads that take defaults, string and int writes, and key removal. Each
 * getPreferencesUtils call builds a new wrapper, but every wrapper opens the same file.
 */
package zwc.com.cloverstudio.app.corelibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferencesUtils {

    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        // Uses the application context, so the wrapper does not keep the passed-in context alive.
        preferences = context.getApplicationContext()
                .getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getPreferencesUtils(Context context) {
        return new PreferencesUtils(context);
    }

    public int getIntValueByKey(String key, int defVal) {
        return preferences.getInt(key, defVal);
    }

    public String getStringValueByKeyName(String key, String defVal) {
        return preferences.getString(key, defVal);
    }

    public void setValueToPreference(String key, String value) {
        // apply writes to disk asynchronously, but later reads through any wrapper see the new
        // value at once.
        preferences.edit().putString(key, value).apply();
    }

    public void setValueToPreference(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void removeByKey(String key) {
        preferences.edit().remove(key).apply();
    }
}
