/*
 * Sends asynchronous OkHttp GET and POST requests that carry an X-Requested-With header and a
 * cookie header holding a session value stored in a static field. The three postWithAppHead
 * overloads build a JSON, form or multipart body and hand it to executeHttpPostWithAppHeadAsync.
 * That method and getWithAppHead each get a fresh client from getOkHttpClient and enqueue the
 * call. Results arrive on OkHttp's callback thread, as the body string to Success or the exception
 * message to Failure. A successful POST's Set-Cookie value replaces the stored session, which
 * later calls send; GET responses never update it.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP请求
 */
public class HttpToolsSupplement {
    //Call and read timeouts, in seconds
    private static Long HTTP_CALL_TIMEOUT = 60L;
    /**
     * Reads are bounded by the same 60 seconds that limit the whole call.
     */
    private static Long HTTP_READ_TIMEOUT = HTTP_CALL_TIMEOUT;
    /**
     * Starts empty, so requests sent before any successful POST carry an empty cookie header. It
     * is written from OkHttp's callback thread.
     */
    private static String JSESSIONID = "";

    /**
     * Get获取服务器数据: appHead + cookie
     */
    public static void getWithAppHead(String url, HttpTools.Success success, HttpTools.Failure failure) {
        OkHttpClient okHttpClient = getOkHttpClient();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        requestBuilder.get();
        requestBuilder.addHeader("X-Requested-With", "APPHttpRequest");
        // Sends whatever session value the last successful POST stored.
        requestBuilder.addHeader("cookie", JSESSIONID);
        Request request = requestBuilder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (failure != null) {
                    failure.callback(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read for every status, so error pages also reach Success as text.
                String result = response.body().string();
                if (success != null) {
                    success.callback(result);
                }
            }
        });
    }

    /**
     * POST Json数据 appHead + cookie
     */
    public static void postWithAppHead(String reqUrl, String requestBody, HttpTools.Success success, HttpTools.Failure failure) {
        // The caller's string is sent unchanged as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
        try {
            executeHttpPostWithAppHeadAsync(reqUrl, success, failure, body);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * POST Form数据 appHead + cookie
     */
    public static void postWithAppHead(String reqUrl, Map<String, String> requestParams, HttpTools.Success success, HttpTools.Failure failure) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Each map entry becomes one form field.
        requestParams.entrySet().forEach((entry) -> formBuilder.add(entry.getKey(), entry.getValue()));
        RequestBody formBody = formBuilder.build();
        try {
            executeHttpPostWithAppHeadAsync(reqUrl, success, failure, formBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * POST MultipartBody数据 appHead + cookie
     */
    public static void postWithAppHead(String reqUrl, Map<String, String> requestParams, File file, HttpTools.Success success, HttpTools.Failure failure) {
        // The file goes out as an image/jpeg part named "file" with the file's own name, followed
        // by each map entry as a text part.
        RequestBody iconBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder().addFormDataPart("file", file.getName(), iconBody);
        requestParams.entrySet().forEach((entry) -> multiBuilder.addFormDataPart(entry.getKey(),entry.getValue()));
        MultipartBody multipartBody = multiBuilder.build();
        try {
            executeHttpPostWithAppHeadAsync(reqUrl, success, failure, multipartBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行服务器请求：POST：appHead + cookie
     */
    private static void executeHttpPostWithAppHeadAsync(String url, HttpTools.Success success, HttpTools.Failure failure, RequestBody requestBody) throws IOException {
        OkHttpClient okHttpClient = getOkHttpClient();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        requestBuilder.post(requestBody);
        requestBuilder.addHeader("X-Requested-With", "APPHttpRequest");
        requestBuilder.addHeader("cookie", JSESSIONID);
        Request request = requestBuilder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (failure != null) {
                    failure.callback(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx responses can change the stored session value.
                if (response != null && response.isSuccessful()) {
                    Headers headers = response.headers();
                    String cookie = headers.get("Set-Cookie");
                    if (!TextUtils.isEmpty(cookie)) {
                        int index = cookie.indexOf(";");
                        // Only the part before the first semicolon is kept, so "JSESSIONID=abc;
                        // Path=/" is stored as "JSESSIONID=abc". A value without a semicolon is
                        // stored whole.
                        JSESSIONID = index < 0 ? cookie : cookie.substring(0, index);
                    }
                }
                // As in getWithAppHead, the body is passed to Success whatever the status.
                String result = response.body().string();
                if (success != null) {
                    success.callback(result);
                }
            }
        });
    }

    /**
     * 获取服务器请求对象-设置超时时间
     */
    private static OkHttpClient getOkHttpClient() {
        // A new client is built for each request with these timeouts.
        return new OkHttpClient.Builder().readTimeout(HTTP_READ_TIMEOUT, TimeUnit.SECONDS).callTimeout(HTTP_CALL_TIMEOUT, TimeUnit.SECONDS).build();
    }

}
