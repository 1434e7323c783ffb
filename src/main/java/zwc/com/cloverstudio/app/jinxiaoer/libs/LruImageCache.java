/*
 * Caches decoded bitmaps in memory by string key. initCache must run once before use; until then
 * reads return null and writes are dropped.
 */
package zwc.com.cloverstudio.app.jinxiaoer.libs;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存(引导页图片), 容量为可用内存的 1/8
 */
public class LruImageCache {
    private static LruCache<String, Bitmap> cache;

    public static synchronized void initCache() {
        if (cache != null) return;
        // Size is counted in KB on both sides: a 256 MB max heap gives 32768 KB, and a 1080x1920
        // ARGB_8888 bitmap counts 8100 KB of it.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static Bitmap getBitmap(String key) {
        return cache == null ? null : cache.get(key);
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        if (cache != null && key != null && bitmap != null) cache.put(key, bitmap);
    }
}
