/*
 * Wraps OkHttp for two uses. The async get and post methods send one request and hand the raw
 * response body, or the error message, to callbacks. executeHttpOperates runs a list of
 * HttpOperate requests one after another on the calling thread and collects one HttpOperateResult
 * per request. Every request builds a fresh client from the static timeouts, so setTimeout affects
 * only requests started after it.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP请求: 异步 GET / POST(表单、Json) 与 后台线程中按顺序执行的一组请求(HttpOperate)
 */
public class HttpTools {
    //连接与读取超时，单位秒
    private static long HTTP_CONNECT_TIMEOUT = 60L;
    private static long HTTP_READ_TIMEOUT = 60L;

    /**
     * Values are in seconds, and the next getOkHttpClient call picks them up.
     */
    public static void setTimeout(long connectTimeout, long readTimeout) {
        HTTP_CONNECT_TIMEOUT = connectTimeout;
        HTTP_READ_TIMEOUT = readTimeout;
    }

    /**
     * 请求成功: 收到响应体（任何 HTTP 状态）
     */
    public interface Success {
        void callback(String result);
    }

    /**
     * 请求失败: 传输错误的信息
     */
    public interface Failure {
        void callback(String msg);
    }

    /**
     * Get获取服务器数据
     */
    public static void get(String url, Success success, Failure failure) {
        execute(new Request.Builder().url(url).get().build(), success, failure);
    }

    /**
     * POST Form数据
     */
    public static void post(String url, Map<String, String> params, Success success, Failure failure) {
        execute(new Request.Builder().url(url).post(formBody(params)).build(), success, failure);
    }

    /**
     * POST Json数据
     */
    public static void post(String url, String json, Success success, Failure failure) {
        // MediaType.parse fixes the Content-Type to JSON in UTF-8. The string is sent as given,
        // with no escaping or validation here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        execute(new Request.Builder().url(url).post(body).build(), success, failure);
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Each map entry becomes one form field, in the map's iteration order.
        params.forEach(formBuilder::add);
        return formBuilder.build();
    }

    private static void execute(Request request, Success success, Failure failure) {
        // Both callbacks run on an OkHttp worker thread, not the main thread, so a callback that
        // touches views must switch threads itself.
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null callback is allowed, and the outcome is then ignored. e.getMessage() may
                // itself be null.
                if (failure != null) {
                    failure.callback(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read even for 4xx or 5xx answers, so Success must check the content
                // rather than assume the request worked.
                String result = response.body().string();
                if (success != null) {
                    success.callback(result);
                }
            }
        });
    }

    /**
     * 功能描述:同步执行一组请求（须在后台线程），按加入的顺序返回结果
     */
    public static List<HttpOperateResult> executeHttpOperates(List<HttpOperate> operates) {
        List<HttpOperateResult> results = new ArrayList<>();
        // Each request blocks until it is done, so the total time is the sum of all requests. A
        // failed request yields a null body and the loop goes on. Example: [type 1 valid, type 2
        // malformed url] gives [(1, body), (2, null)].
        for (HttpOperate operate : operates) {
            results.add(operate.execute());
        }
        return results;
    }

    /**
     * 获取服务器请求对象-设置超时时间
     */
    private static OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HTTP_READ_TIMEOUT, TimeUnit.SECONDS).build();
    }

    /**
     * 一个请求: 类型号(结果按它分发)、地址、参数；参数为 null 时 GET，否则 POST 表单
     */
    public static class HttpOperate {
        /**
         * The caller picks this number, and it is copied into the result so each answer can be
         * matched to its request.
         */
        private final int type;
        private final String url;
        private final Map<String, String> params;

        private HttpOperate(int type, String url, Map<String, String> params) {
            this.type = type;
            this.url = url;
            this.params = params;
        }

        public static HttpOperate getInstance(int type, String url, Map<String, String> params) {
            return new HttpOperate(type, url, params);
        }

        HttpOperateResult execute() {
            try {
                Request.Builder builder = new Request.Builder().url(url);
                // An empty map still means POST, with an empty form.
                if (params == null) {
                    builder.get();
                } else {
                    builder.post(formBody(params));
                }
                // try-with-resources closes the response once its body has been read.
                try (Response response = getOkHttpClient().newCall(builder.build()).execute()) {
                    return new HttpOperateResult(type, response.body().string());
                }
            } catch (IOException | IllegalArgumentException e) {
                return new HttpOperateResult(type, null);
            }
        }
    }

    /**
     * 请求结果: 类型号、响应体（请求失败时为 null）
     */
    public static class HttpOperateResult {
        private final int type;
        private final String jsonData;

        HttpOperateResult(int type, String jsonData) {
            this.type = type;
            this.jsonData = jsonData;
        }

        public int getType() {
            return type;
        }

        public String getJsonData() {
            return jsonData;
        }
    }
}
