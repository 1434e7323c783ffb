/*
 * Application subclass whose onCreate starts Fresco, stores itself as the static instance returned
 * by getInstance, sets the HttpTools timeouts, hooks the Glide loader into the zoom preview
 * library and registers the WeChat API. Push, Bugly and Baidu stats start in onCreate only when
 * the stored "useCount" preference is above zero; otherwise initSDK has to be called from
 * elsewhere. It also holds an in-memory map of OperateInfo by string key that activities share. It
 * keeps the login user name in preferences and the password in DataTool memory. One network
 * callback is shared by the register and unregister methods.
 */
package zwc.com.cloverstudio.app.jinxiaoer.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.previewlibrary.ZoomMediaLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import zwc.com.cloverstudio.app.corelibs.application.CoreApplication;
import zwc.com.cloverstudio.app.corelibs.network.NetworkCallbackImpl;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.corelibs.utils.PreferencesUtils;
import zwc.com.cloverstudio.app.jinxiaoer.core.picturePreview.GlideImageLoader;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.OperateInfo;
import zwc.com.cloverstudio.app.jinxiaoer.utils.HttpTools;
import zwc.com.cloverstudio.app.jinxiaoer.utils.MBugly;
import zwc.com.cloverstudio.app.jinxiaoer.utils.MyPushTool;

/**
 * 全局context，获得唯一实例
 */
public class AppApplication extends CoreApplication {


    public static IWXAPI wxApi;

    /**
     * Set in onCreate, so getInstance returns null to any code that runs before the application
     * has been created.
     */
    private static AppApplication appContext;

    public static AppApplication getInstance() {
        return appContext;
    }

    private Map<String, OperateInfo> cache4TypeAndUrl = new HashMap<>();

    private NetworkCallbackImpl networkCallback;

    @Override
    public void onCreate() {
        super.onCreate();

        Fresco.initialize(this);
        appContext = this;
        HttpTools.setTimeout(60L, 60L);

        ZoomMediaLoader.getInstance().init(new GlideImageLoader());
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // A count of 0 skips push, crash reporting and stats here, and 0 is also the default when
        // "useCount" was never written; nothing in this class increments the count.
        if (appUseCount() > 0) {
            initSDK();
        }
    }

    /**
     * 功能描述:获取app 安装后，启用的次数
     */
    public int appUseCount() {
        return PreferencesUtils.getPreferencesUtils(this).getIntValueByKey("useCount", 0);
    }

    public void initSDK() {
        MyPushTool.initPush(this);
        MBugly.init(this);
        StatService.autoTrace(this);
    }

    public void cacheTypeAndUrl(Map<String, OperateInfo> cache) {
        // A null map leaves the current entries in place; any other map, even an empty one,
        // replaces every entry.
        if (cache == null) return;

        if (cache4TypeAndUrl.size() > 0) {
            cache4TypeAndUrl.clear();
        }

        cache4TypeAndUrl.putAll(cache);
    }

    /**
     * Returns the live map, not a copy, so changes made by callers go straight into the shared
     * cache.
     */
    public Map<String, OperateInfo> getCache4TypeAndUrl() {
        return cache4TypeAndUrl;
    }

    public void saveUserName(String userName) {
        // Null is stored as an empty string, the same value getUserName returns when the key is
        // absent.
        userName = Optional.ofNullable(userName).orElse("");
        getPreferencesUtils().setValueToPreference("login_username", userName);
    }

    // 密码只留在内存缓存, 不写入偏好设置
    public void saveUPwd(String password) {
        password = Optional.ofNullable(password).orElse("");
        DataTool.getInstance().cacheDataInMemory("login_u_pwd", password);
    }

    public String getUserName() {
        return getPreferencesUtils().getStringValueByKeyName("login_username", "");
    }

    public String getUserPwd() {
        return DataTool.getInstance().getCacheDataInMemory("login_u_pwd");
    }

    /**
     * 功能描述:网络状态监听
     */
    public void registerNetworkCallback() {
        NetworkRequest request = new NetworkRequest.Builder()
                .build();
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            manager.registerNetworkCallback(request, getNetworkCallback());
        }
    }

    /**
     * 功能描述:取消网络状态监听
     */
    public void unregisterNetworkCallback() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            manager.unregisterNetworkCallback(getNetworkCallback());
        }
    }

    /**
     * Created once and then reused, so unregisterNetworkCallback hands ConnectivityManager the
     * same instance that registerNetworkCallback added.
     */
    private NetworkCallbackImpl getNetworkCallback() {
        if (networkCallback == null) {
            networkCallback = new NetworkCallbackImpl();
        }

        return networkCallback;
    }

}
