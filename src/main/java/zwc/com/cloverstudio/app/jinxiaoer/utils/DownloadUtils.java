/*
 * Downloads a file with OkHttp into the app's download directory and reports the outcome on the
 * main thread. Every started call is recorded with its target file in a static map shared by all
 * instances. finish drops the entry when a call ends and deletes the file on failure, while clean
 * cancels whatever is still listed and removes those files.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包到应用的存储目录, 回调在主线程
 */
public class DownloadUtils {
    //进行中的下载与其目标文件, 退出应用时由 clean() 取消
    private static final Map<Call, File> RUNNING = new HashMap<>();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    /**
     * Callbacks are posted through this handler because OkHttp calls onFailure and onResponse on
     * its own worker threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 功能描述:下载 url 到应用下载目录下的 fileName
     */
    public void download(String url, String fileName, DownloadCallback callback) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // When external storage is unavailable, getExternalFilesDir returns null and the file goes
        // to internal storage instead. An existing file with the same name is overwritten.
        File file = new File(dir == null ? context.getFilesDir() : dir, fileName);
        Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        // Registering before enqueue means clean() can always find and cancel the call.
        synchronized (RUNNING) {
            RUNNING.put(call, file);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by clean() also ends here, so the callback still hears a
                // failure. Deleting the already removed file again just returns false.
                finish(call, file, false);
                mainHandler.post(() -> callback.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // A non-2xx status such as 404 becomes an IOException, so the catch below
                    // reports "HTTP 404" and removes the file.
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    byte[] buf = new byte[8192];
                    // The streams close before finish() runs, so success is reported only once the
                    // file is fully written.
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    finish(call, file, true);
                    mainHandler.post(() -> callback.onSuccess(file));
                } catch (IOException e) {
                    finish(call, file, false);
                    mainHandler.post(() -> callback.onFailure(e.getMessage()));
                }
            }
        });
    }

    /**
     * 功能描述:取消所有进行中的下载, 删除未下载完的文件
     */
    public void clean() {
        synchronized (RUNNING) {
            for (Map.Entry<Call, File> e : RUNNING.entrySet()) {
                e.getKey().cancel();
                e.getValue().delete();
            }
            RUNNING.clear();
        }
    }

    private static void finish(Call call, File file, boolean ok) {
        synchronized (RUNNING) {
            RUNNING.remove(call);
        }
        // Only failures delete the file; on success it stays for the caller.
        if (!ok) file.delete();
    }

    public interface DownloadCallback {
        void onSuccess(File file);

        void onFailure(String msg);
    }
}
