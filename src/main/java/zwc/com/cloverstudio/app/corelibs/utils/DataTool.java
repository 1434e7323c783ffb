/*
 * Lazily created singleton with two string caches: an in-process HashMap guarded by the instance
 * lock, and a disk cache reached through the application's preferences wrapper. Missing values
 * come back as an empty string, so callers cannot tell an absent key from one stored as empty.
 */
package zwc.com.cloverstudio.app.corelibs.utils;

import java.util.HashMap;
import java.util.Map;

import zwc.com.cloverstudio.app.corelibs.application.CoreApplication;

/**
 * 数据缓存: 内存缓存(进程内) 与 磁盘缓存(SharedPreferences, 重启后仍在)
 * 取不到的值一律返回 ""
 */
public class DataTool {

    private static DataTool instance;

    private final Map<String, String> memoryCache = new HashMap<>();

    public static synchronized DataTool getInstance() {
        if (instance == null) {
            instance = new DataTool();
        }
        return instance;
    }

    /**
     * Looks up the application on every call, so it needs CoreApplication.onCreate to have run
     * first.
     */
    private PreferencesUtils disk() {
        return CoreApplication.getCoreApplication().getPreferencesUtils();
    }

    /**
     * 功能描述:缓存到磁盘，getCacheDataInDisk 读取
     */
    public void cacheData(String key, String value) {
        disk().setValueToPreference(key, value);
    }

    public String getCacheDataInDisk(String key) {
        return disk().getStringValueByKeyName(key, "");
    }

    public void clearCacheInDisk(String key) {
        disk().removeByKey(key);
    }

    /**
     * Overwrites any earlier value for the key; a stored null reads back as an empty string.
     */
    public synchronized void cacheDataInMemory(String key, String value) {
        memoryCache.put(key, value);
    }

    public synchronized String getCacheDataInMemory(String key) {
        String value = memoryCache.get(key);
        return value == null ? "" : value;
    }

    public synchronized void clearCacheInMemory() {
        memoryCache.clear();
    }
}
