/*
 * The base FrameLayout for the home tabs. It wraps HttpTools so that every callback is posted to
 * the main looper, parses JSON through GsonTool with logging as the fallback, and reaches
 * DataTool's memory and disk caches. It reads the login token from the disk cache and offers
 * toasts and badge helpers. EventBus registration is explicit, so subclass @Subscribe methods only
 * run between registerEvent and unregisterEvent.
 */
package zwc.com.cloverstudio.app.jinxiaoer.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.corelibs.utils.GsonTool;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person.GetPersonMessageResp;
import zwc.com.cloverstudio.app.jinxiaoer.utils.HttpTools;

/**
 * 首页各个 tab 的基类(一个 View): 网络请求, 缓存, 提示, EventBus 注册
 */
public class BaseController extends FrameLayout {

    /**
     * A single static handler on the main looper, shared by every controller to hop callbacks onto
     * the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public BaseController(Context context) {
        super(context);
    }

    /**
     * 功能描述:注册 EventBus(子类有 @Subscribe 方法), 重复调用无影响
     */
    public void registerEvent() {
        // EventBus throws when an object is registered twice, so this check makes repeat calls
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEvent() {
        EventBus.getDefault().unregister(this);
    }

    // ------------------------------------------------ 网络请求(回调在主线程) ------------------------------------------------

    public void httpGet(String url, HttpTools.Success success, HttpTools.Failure failure) {
        // Whatever thread HttpTools calls back on, the wrappers post the result to the main
        // thread.
        HttpTools.get(url, onUiSuccess(success), onUiFailure(failure));
    }

    public void httpPost(String url, Map<String, String> params, HttpTools.Success success, HttpTools.Failure failure) {
        HttpTools.post(url, params, onUiSuccess(success), onUiFailure(failure));
    }

    public void httpPost(String url, String json, HttpTools.Success success, HttpTools.Failure failure) {
        HttpTools.post(url, json, onUiSuccess(success), onUiFailure(failure));
    }

    private HttpTools.Success onUiSuccess(HttpTools.Success success) {
        // The null check runs on the main thread, so a null callback just drops the result.
        return result -> MAIN_HANDLER.post(() -> {
            if (success != null) success.callback(result);
        });
    }

    private HttpTools.Failure onUiFailure(HttpTools.Failure failure) {
        return msg -> MAIN_HANDLER.post(() -> {
            if (failure != null) failure.callback(msg);
        });
    }

    /**
     * 功能描述:请求参数, 已放入所选地区的 id(areaId)
     */
    protected Map<String, String> areaParams() {
        Map<String, String> params = new HashMap<>();
        // Needs a selected city in CacheTool; its id is sent as text.
        params.put("areaId", String.valueOf(CacheTool.getInstance().getSelectedCity().getId()));
        return params;
    }

    /**
     * 功能描述:获取登录用户(及其企业/机构)的信息, 成功且有数据时交给 consumer
     */
    protected void httpGetPersonMessage(Consumer<GetPersonMessageResp.DataBean> consumer) {
        Map<String, String> params = areaParams();
        // An empty token is sent when not logged in.
        params.put("token", getToken());
        httpPost("https://app.service.example/app/app/getPersonMessage", params, s -> hander4JsonResult(s, GetPersonMessageResp.class, resp -> {
            // The consumer is only called when the request succeeded with data; otherwise nothing
            // happens, and parse failures are logged.
            if (resp.isRequestSuccess() && resp.getData() != null) consumer.accept(resp.getData());
        }), this::printLog);
    }

    public <T> void hander4JsonResult(String json, Class<T> cls, Consumer<? super T> consumer) {
        hander4JsonResult(json, cls, consumer, null);
    }

    /**
     * 功能描述:把 json 解析为 cls, 成功交给 consumer; 不是该类型的 json 把信息交给 error(为 null 时只记录日志)
     */
    public <T> void hander4JsonResult(String json, Class<T> cls, Consumer<? super T> consumer, Consumer<String> error) {
        // A null error handler falls back to printLog, so failures are at least logged.
        GsonTool.getObjFromJson(json, cls, consumer, error != null ? error : this::printLog);
    }

    // ------------------------------------------------ 缓存 ------------------------------------------------

    public void cacheDataInMemory(String key, String value) {
        DataTool.getInstance().cacheDataInMemory(key, value);
    }

    public String getCacheDataInMemory(String key) {
        return DataTool.getInstance().getCacheDataInMemory(key);
    }

    public void cacheDataInDisk(String key, String value) {
        DataTool.getInstance().cacheData(key, value);
    }

    public String getCacheDataInDisk(String key) {
        return DataTool.getInstance().getCacheDataInDisk(key);
    }

    public String getToken() {
        String token = getCacheDataInDisk("token");
        // Turns a missing token into "", so callers never get null.
        return TextUtils.isEmpty(token) ? "" : token;
    }

    protected boolean isLogin() {
        // Logged in means a non-empty token is stored on disk.
        return !TextUtils.isEmpty(getToken());
    }

    // ------------------------------------------------ 提示 ------------------------------------------------

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 功能描述:未读消息角标, "" 与 "0" 都隐藏
     */
    protected void showBadge(int id, String num) {
        BGABadgeImageView badge = findViewById(id);
        // The view with this id must be a BGABadgeImageView; for example "3" shows the text "3",
        // while "0" or "" hides the badge.
        if (TextUtils.isEmpty(num) || "0".equals(num)) badge.hiddenBadge();
        else badge.showTextBadge(num);
    }

    public void printLog(Object msg) {
        // The log tag is the runtime subclass name, for example ServeController.
        Log.d(getClass().getSimpleName(), String.valueOf(msg));
    }
}
