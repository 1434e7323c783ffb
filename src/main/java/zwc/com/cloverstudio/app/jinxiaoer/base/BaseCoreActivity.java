/*
 * The base activity for every screen. onCreate builds a vertical root with a QMUI top bar above
 * the subclass layout, binds ButterKnife, wires the back button and the title from the intent, and
 * then calls initView. It also offers navigation by action within this app, request wrappers that
 * show and dismiss a single HUD and call back on the UI thread, DataTool caches, QMUI dialogs, an
 * update check that compares dotted version numbers, and login state read from the disk token.
 * Subclasses supply the layout, initialization, result handling, permission helpers, cleanup and
 * clearLoginInfo.
 */
package zwc.com.cloverstudio.app.jinxiaoer.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import butterknife.ButterKnife;
import zwc.com.cloverstudio.app.corelibs.application.CoreApplication;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.corelibs.utils.GsonTool;
import zwc.com.cloverstudio.app.corelibs.utils.PreferencesUtils;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Actions;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.version.GetVersionsListByTypeResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.version.VersionBasic;
import zwc.com.cloverstudio.app.jinxiaoer.utils.DownloadUtils;
import zwc.com.cloverstudio.app.jinxiaoer.utils.HttpTools;
import zwc.com.cloverstudio.app.jinxiaoer.utils.HttpToolsSupplement;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

/**
 * 所有界面的基类: 导航栏 + getView() 的布局, 界面跳转, 网络请求, 缓存, 弹框, 登录状态
 */
public abstract class BaseCoreActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so the navigation bar methods only work after super.onCreate has run.
     */
    private QMUITopBarLayout navigationBar;
    private View navigationBackBtn;
    /**
     * Created lazily by getNavigationRightBtn the first time a right-title method is called.
     */
    private Button navigationRightBtn;
    /**
     * Lazily created, and holds the single HUD used by all request wrappers.
     */
    private DialogUtils dialogUtils;
    private LoginStatusHelper loginStatusHelper;

    /**
     * 功能描述:界面布局
     */
    public abstract int getView();

    /**
     * 功能描述:布局绑定后初始化界面
     */
    public abstract void initView();

    /**
     * 功能描述:startActivityBy(..., requestCode) 打开的界面返回 RESULT_OK 时回调
     */
    public abstract void hander4ActivityResult(int requestCode, Intent data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code so that every screen gets the same bar-over-content structure.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        navigationBar = new QMUITopBarLayout(this);
        root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated with root as parent for layout params but not attached, then added with height
        // 0 and weight 1 so it fills all space below the bar.
        View content = getLayoutInflater().inflate(getView(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Binding after setContentView lets ButterKnife find views from both the bar and the
        // content.
        ButterKnife.bind(this);

        // The back button defaults to onBackPressed; setNavigationBackBtnOnClick can replace this.
        navigationBackBtn = navigationBar.addLeftBackImageButton();
        navigationBackBtn.setOnClickListener(v -> onBackPressed());
        String title = getIntent().getStringExtra(Consts.KEYS.NAV_TITLE);
        // A missing title extra becomes an empty title.
        setNavigationTitle(title == null ? "" : title);

        // Runs last, so subclasses see the bar, the content and the bound views.
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach hander4ActivityResult; cancelled screens are dropped here.
        if (resultCode == RESULT_OK) {
            hander4ActivityResult(requestCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any HUD before subclass cleanup and the framework teardown, so no dialog
        // outlives the window.
        getDialogUtils().hudDismiss();
        runDestroy();
        super.onDestroy();
    }

    // ------------------------------------------------ 导航栏 ------------------------------------------------

    public void setNavigationTitle(String title) {
        navigationBar.setTitle(title);
    }

    public void hideNavigationBar() {
        navigationBar.setVisibility(View.GONE);
    }

    public void hideNavigationBackBtn() {
        navigationBackBtn.setVisibility(View.GONE);
    }

    public void setNavigationBackBtnOnClick(View.OnClickListener listener) {
        navigationBackBtn.setOnClickListener(listener);
    }

    public void setNavigationRightTitle(String title) {
        getNavigationRightBtn().setText(title);
    }

    public void setNavigationRightTitleColor(int color) {
        getNavigationRightBtn().setTextColor(color);
    }

    public void setNavigationRightTitleOnClick(View.OnClickListener listener) {
        getNavigationRightBtn().setOnClickListener(listener);
    }

    private Button getNavigationRightBtn() {
        if (navigationRightBtn == null) {
            // Created with empty text and a generated id, then reused by later calls.
            navigationRightBtn = navigationBar.addRightTextButton("", View.generateViewId());
        }
        return navigationRightBtn;
    }

    public void showNavBottomLine() {
        navigationBar.onlyShowBottomDivider(0, 0, 1, Color.LTGRAY);
    }

    /**
     * 功能描述:finish 时是否使用退出动画
     */
    public boolean finishSelfUseAnim() {
        return true;
    }

    /**
     * 功能描述:是否允许滑动关闭界面
     */
    public boolean isSwipeToDismiss() {
        return true;
    }

    // ------------------------------------------------ 界面跳转 ------------------------------------------------

    public void startActivityBy(String action) {
        // A request code of -1 means no result is wanted.
        startActivityBy(action, null, null, -1);
    }

    public void startActivityBy(String action, String title) {
        startActivityBy(action, title, null, -1);
    }

    public void startActivityBy(String action, Bundle bundle) {
        startActivityBy(action, null, bundle, -1);
    }

    public void startActivityBy(String action, String title, Bundle bundle) {
        startActivityBy(action, title, bundle, -1);
    }

    /**
     * 功能描述:按 action 打开本应用的界面, 标题放在 Consts.KEYS.NAV_TITLE 下; 本应用没有该界面时提示服务未开通
     */
    public void startActivityBy(String action, String title, Bundle bundle, int requestCode) {
        Intent intent = new Intent(action);
        // Limiting the intent to this app's package means only its own screens can answer the
        // action.
        intent.setPackage(getPackageName());
        // If no screen in this app matches, a "service not open" toast is shown and nothing
        // starts.
        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            showToast(getString(R.string.error_hint_serve_not_open));
            return;
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (title != null) {
            // Added after the bundle's extras, so the title wins over any same-named key in the
            // bundle.
            intent.putExtra(Consts.KEYS.NAV_TITLE, title);
        }
        // A negative code starts normally; a code of 0 or more starts for result, and that result
        // returns through hander4ActivityResult only when it is RESULT_OK.
        if (requestCode < 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    // ------------------------------------------------ 缓存 ------------------------------------------------

    public void cacheDataInMemory(String key, String value) {
        DataTool.getInstance().cacheDataInMemory(key, value);
    }

    public String getCacheDataInMemory(String key) {
        return DataTool.getInstance().getCacheDataInMemory(key);
    }

    public void clearCacheInMemory() {
        DataTool.getInstance().clearCacheInMemory();
    }

    public void cacheDataInDisk(String key, String value) {
        DataTool.getInstance().cacheData(key, value);
    }

    public String getCacheDataInDisk(String key) {
        return DataTool.getInstance().getCacheDataInDisk(key);
    }

    public void clearCacheInDisk(String key) {
        DataTool.getInstance().clearCacheInDisk(key);
    }

    /**
     * 功能描述:应用启用次数 +1 (AppApplication.appUseCount 读取)
     */
    public void increaseAppUseCount() {
        PreferencesUtils preferencesUtils = ((CoreApplication) getApplication()).getPreferencesUtils();
        // Reads with default 0, so the first call stores 1.
        preferencesUtils.setValueToPreference("useCount", preferencesUtils.getIntValueByKey("useCount", 0) + 1);
    }

    // ------------------------------------------------ 网络请求 ------------------------------------------------

    /**
     * hudText 不为 null 时请求期间显示 HUD; 回调在主线程
     */
    public void httpGetAsync(String url, String hudText, HttpTools.Success success, HttpTools.Failure failure) {
        // The HUD is shown before the request starts and dismissed in whichever wrapped callback
        // runs.
        showRequestHUD(hudText);
        HttpTools.get(url, onUiSuccess(hudText, success), onUiFailure(hudText, failure));
    }

    public void httpPostAsync(String url, Map<String, String> params, String hudText, HttpTools.Success success, HttpTools.Failure failure) {
        showRequestHUD(hudText);
        HttpTools.post(url, params, onUiSuccess(hudText, success), onUiFailure(hudText, failure));
    }

    public void httpGetAsyncWithAppHead(String url, String hudText, HttpTools.Success success, HttpTools.Failure failure) {
        showRequestHUD(hudText);
        HttpToolsSupplement.getWithAppHead(url, onUiSuccess(hudText, success), onUiFailure(hudText, failure));
    }

    public void httpPostAsyncWithAppHead(String url, String body, String hudText, HttpTools.Success success, HttpTools.Failure failure) {
        showRequestHUD(hudText);
        HttpToolsSupplement.postWithAppHead(url, body, onUiSuccess(hudText, success), onUiFailure(hudText, failure));
    }

    public void httpPostAsyncWithAppHead(String url, Map<String, String> params, String hudText, HttpTools.Success success, HttpTools.Failure failure) {
        showRequestHUD(hudText);
        HttpToolsSupplement.postWithAppHead(url, params, onUiSuccess(hudText, success), onUiFailure(hudText, failure));
    }

    /**
     * 功能描述:按顺序同步执行一组请求(须在后台线程调用)
     */
    public List<HttpTools.HttpOperateResult> executeHttpOperateBy(List<HttpTools.HttpOperate> operates) {
        return HttpTools.executeHttpOperates(operates);
    }

    private void showRequestHUD(String hudText) {
        // A null hudText means the request runs without any HUD.
        if (hudText != null) {
            getDialogUtils().showHUD(hudText);
        }
    }

    private HttpTools.Success onUiSuccess(String hudText, HttpTools.Success success) {
        // Dismisses only when this request showed a HUD, then runs the callback on the UI thread;
        // a silent request never closes another request's HUD.
        return result -> runOnUiThread(() -> {
            if (hudText != null) getDialogUtils().hudDismiss();
            if (success != null) success.callback(result);
        });
    }

    private HttpTools.Failure onUiFailure(String hudText, HttpTools.Failure failure) {
        return msg -> runOnUiThread(() -> {
            if (hudText != null) getDialogUtils().hudDismiss();
            if (failure != null) failure.callback(msg);
        });
    }

    /**
     * 功能描述:把 json 解析为 cls, 成功交给 consumer; 不是该类型的 json 只记录日志
     */
    public <T> void hander4JsonResult(String json, Class<T> cls, Consumer<? super T> consumer) {
        // A parse failure is only logged, and the consumer is not called.
        GsonTool.getObjFromJson(json, cls, consumer, this::printLog);
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public void printLog(Object msg) {
        Log.d(getClass().getSimpleName(), String.valueOf(msg));
    }

    // ------------------------------------------------ 提示与弹框 ------------------------------------------------

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 功能描述:确认弹框, message 可为 null
     */
    public void showAlertDialog(String title, String message, String sureLabel, String cancelLabel,
                                Runnable onCancel, Runnable onSure) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this).setTitle(title);
        // With a null message the dialog shows only its title.
        if (message != null) {
            builder.setMessage(message);
        }
        // Each button dismisses the dialog before running its optional callback; the sure button
        // is marked as the positive action.
        builder.addAction(cancelLabel, (dialog, index) -> {
            dialog.dismiss();
            if (onCancel != null) onCancel.run();
        }).addAction(0, sureLabel, QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
            dialog.dismiss();
            if (onSure != null) onSure.run();
        }).show();
    }

    /**
     * 功能描述:失败提示, 1.5 秒后消失
     */
    public void showFailTip(String msg) {
        QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL).setTipWord(msg).create();
        tipDialog.show();
        // Dismissal is posted on the decor view 1500 ms later.
        getWindow().getDecorView().postDelayed(tipDialog::dismiss, 1500);
    }

    /**
     * 功能描述:登录已失效: 清除登录信息, 提示重新登录
     */
    public void showTokenFailDialog(WeakReference<Activity> reference) {
        Activity activity = reference.get();
        // Does nothing if the activity is gone or finishing, so no dialog is shown on a dead
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Login info is cleared before the dialog appears, whichever button the user picks.
        clearLoginInfo();
        showAlertDialog("登录已失效", "您的登录信息已失效，请重新登录", "重新登录", "取消", null,
                () -> startActivityBy(Actions.LOGIN_ACTIVITY, getString(R.string.zr_login_nav_title), new Bundle(), 20001));
    }

    public DialogUtils getDialogUtils() {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
        }
        return dialogUtils;
    }

    /**
     * HUD: 同一时间只显示一个
     */
    public class DialogUtils {
        /**
         * Holds at most one dialog; each show first dismisses the previous one.
         */
        private Dialog hud;

        public void showHUD(String text) {
            hudDismiss();
            hud = new QMUITipDialog.Builder(BaseCoreActivity.this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(text).create();
            hud.show();
        }

        /**
         * dimAmount: 背景变暗的程度, 0 不变暗
         */
        public void showCustomHUD(View view, float dimAmount) {
            hudDismiss();
            hud = new Dialog(BaseCoreActivity.this);
            hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
            hud.setContentView(view);
            // Can't be closed with the back key; only hudDismiss closes it.
            hud.setCancelable(false);
            Window window = hud.getWindow();
            // The window can be null, so the transparent background and dim amount are applied
            // only when it exists.
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(dimAmount);
            }
            hud.show();
        }

        public void hudDismiss() {
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            // Cleared even when the dialog was not showing, so a later show starts fresh.
            hud = null;
        }
    }

    // ------------------------------------------------ 版本检查 ------------------------------------------------

    public void checkVersion() {
        checkVersion(false);
    }

    /**
     * 功能描述:查询应用的版本列表(type 3), 有更高版本时提供下载; showNewest 为 true 时也提示已是最新版本
     */
    public void checkVersion(boolean showNewest) {
        // A HUD is shown only when showNewest is true, so the automatic check runs silently.
        httpGetAsync("https://service.example/app/app/getVersionsListByType?type=3",
                showNewest ? getString(R.string.load_ing) : null, result -> hander4JsonResult(result, GetVersionsListByTypeResp.class, resp -> {
                    // A failed response or a null list ends the check; the message is shown only
                    // when the user asked.
                    if (!resp.isRequestSuccess() || resp.getVersionsList() == null) {
                        if (showNewest) showToast(resp.getMsg());
                        return;
                    }
                    VersionBasic newest = null;
                    // A linear scan for the highest versionsNum; on equal versions the first one
                    // found is kept.
                    for (VersionBasic v : resp.getVersionsList()) {
                        if (newest == null || compareVersion(v.getVersionsNum(), newest.getVersionsNum()) > 0) newest = v;
                    }
                    String current = SystemUtils.getSystemVersion(this).versionName;
                    // For example a newest of "1.10.0" against a current of "1.9.2" compares as
                    // greater, so the update dialog appears.
                    if (newest != null && compareVersion(newest.getVersionsNum(), current) > 0) {
                        // An effectively final copy, so the dialog lambda can capture it.
                        VersionBasic update = newest;
                        showAlertDialog("发现新版本 " + update.getVersionsNum(), update.getRemark(), "立即更新", "以后再说",
                                null, () -> downloadVersion(update));
                    } else if (showNewest) {
                        showToast("当前已是最新版本");
                    }
                }), msg -> {
                    // Network failures stay silent unless the user asked for the check.
                    if (showNewest) showToast(getString(R.string.zr_hint_def_network_error));
                });
    }

    private void downloadVersion(VersionBasic version) {
        // The HUD stays up until the download callback dismisses it, on success or failure.
        getDialogUtils().showHUD("正在下载新版本");
        new DownloadUtils(this).download(version.getDownloadUrl(), Consts.DOWNLOAD_APP_NAME,
                new DownloadUtils.DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        getDialogUtils().hudDismiss();
                        showToast("新版本已下载: " + file.getPath());
                    }

                    @Override
                    public void onFailure(String msg) {
                        getDialogUtils().hudDismiss();
                        showToast(getString(R.string.zr_hint_def_network_error));
                    }
                });
    }

    /**
     * 功能描述:按数字段比较版本号, 例如 1.10.0 > 1.9.2; 非数字段按 0 计
     */
    static int compareVersion(String a, String b) {
        // A null version becomes an empty array, so each of its parts reads as 0.
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        // Shorter versions are padded with 0, so "1.0" and "1" compare equal; the first differing
        // part decides the result.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Integer.compare(versionPart(pa, i), versionPart(pb, i));
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            // Parts are trimmed before parsing; an index past the end gives 0, and a part such as
            // "a" also gives 0 through the catch.
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------ 权限与登录 ------------------------------------------------

    /**
     * 功能描述:申请权限, 全部授予时 consumer 收到 true
     */
    public void installPermissions(io.reactivex.functions.Consumer<Boolean> consumer, String... permissions) {
        new RxPermissions(this).request(permissions).subscribe(consumer);
    }

    public abstract boolean hasPermissions(String... permission);

    public abstract void showPermissionsDialog(String content);

    public abstract void sendToScanCode();

    public abstract void getCameraPermissions(io.reactivex.functions.Consumer<Boolean> consumer);

    public abstract void getExternalStoragePermissions(io.reactivex.functions.Consumer<Boolean> consumer);

    public abstract void getLocationPermissions(io.reactivex.functions.Consumer<Boolean> consumer);

    /**
     * 功能描述:界面销毁时的清理
     */
    public abstract void runDestroy();

    /**
     * 功能描述:清除登录信息, 返回清除后是否仍为登录状态
     */
    public abstract boolean clearLoginInfo();

    public LoginStatusHelper getLoginStatusHelper() {
        // Created on first use and then reused for the life of the activity.
        if (loginStatusHelper == null) {
            loginStatusHelper = new LoginStatusHelper();
        }
        return loginStatusHelper;
    }

    /**
     * 登录状态: 磁盘上有 token 即为已登录
     */
    public class LoginStatusHelper {

        public boolean checkLogin() {
            // Only checks that a non-empty token is stored on disk; the token is not checked with
            // the server.
            return !TextUtils.isEmpty(getCacheDataInDisk("token"));
        }

        /**
         * 已登录时把 token 交给 logined
         */
        public void doSomethingWhenLogin(Consumer<String> logined) {
            // Does nothing when logged out or when the consumer is null.
            if (checkLogin() && logined != null) {
                logined.accept(getCacheDataInDisk("token"));
            }
        }

        /**
         * When logged in, andThen receives the token; otherwise unLogined runs. Either one may be
         * null.
         */
        public void checkLoginStatus(Runnable unLogined, Consumer<String> andThen) {
            if (checkLogin()) {
                if (andThen != null) andThen.accept(getCacheDataInDisk("token"));
            } else if (unLogined != null) {
                unLogined.run();
            }
        }
    }
}
