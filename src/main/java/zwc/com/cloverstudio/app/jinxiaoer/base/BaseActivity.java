/*
 * Base activity that the app's screens extend, adding shared helpers on top of BaseCoreActivity.
 * It forwards the OperateInfo cache to AppApplication and builds watermarks from the user's
 * organization, name and phone, read from the disk cache. It gates actions on login state, company
 * certification and Wi-Fi strength. The permission helpers record a denial in the disk cache under
 * the permission's own name; on the next request they show an explanation dialog instead of asking
 * again. Touch input is debounced in dispatchTouchEvent, and finish plays a slide animation when
 * finishSelfUseAnim allows it.
 */
package zwc.com.cloverstudio.app.jinxiaoer.base;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.certification.ZrUnCertificationDialog;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice.ConfirmDialog;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.hud.ZrProgressHudView;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.OperateInfo;
import zwc.com.cloverstudio.app.jinxiaoer.helper.NetWorkHelper;
import zwc.com.cloverstudio.app.jinxiaoer.utils.MyPushTool;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;
import zwc.com.cloverstudio.app.jinxiaoer.utils.WatermarkUtil;

public abstract class BaseActivity extends BaseCoreActivity {
    /**
     * Minimum gap in milliseconds between two ACTION_DOWN events that dispatchTouchEvent lets
     * through.
     */
    private static final int TIME_GAP = 500;
    /**
     * Time of the last ACTION_DOWN, updated even when that touch was swallowed.
     */
    private long last_time = 0;

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void cacheTypeAndUrl(Map<String, OperateInfo> cache) {
        AppApplication.getInstance().cacheTypeAndUrl(cache);
    }

    public Map<String, OperateInfo> getCache4TypeAndUrl() {
        return AppApplication.getInstance().getCache4TypeAndUrl();
    }

    public void showFailureToast() {
        showToast(getString(R.string.zr_hint_def_network_error));
    }

    public String getLoginUserName() {
        // Reads the "user_account" key, not "user_name"; a missing value gives an empty string.
        String account = getCacheDataInDisk("user_account");
        return Optional.ofNullable(account).orElse("");
    }

    public String getLoginUserPhone() {
        String phone = getCacheDataInDisk("user_phone");
        return Optional.ofNullable(phone).orElse("");
    }

    public String getNoNullVal(String origin) {
        // Delegates to SystemUtils with "0" as the fallback value.
        return SystemUtils.getDataWithDefVal(origin, "0");
    }

    /**
     * 功能描述:全局显示水印
     */
    public void showWaterMark(String content) {

        // Text size 13sp and horizontal spacing 80dp are repeated in every watermark method, so a
        // style change has to be made in each of them.
        WatermarkUtil.getInstance().setTextSize(QMUIDisplayHelper.sp2px(this, 13))
                .setHSpaceWidth(QMUIDisplayHelper.dp2px(this, 80))
                .show(this, content);
    }

    /**
     * 功能描述:全局显示水印
     */
    public void showWaterMark() {
        // The text is composed by subWaterMark from the three disk-cached user fields, the same
        // ones that clearLoginInfo removes.
        String org = getCacheDataInDisk("user_jrjg_name");
        String name = getCacheDataInDisk("user_name");
        String phone = getCacheDataInDisk("user_phone");

        showWaterMark(WatermarkUtil.subWaterMark(org, name, phone));
    }


    /**
     * 功能描述:在指定布局上显示水印
     */
    public void showWaterMark(ViewGroup contentView) {
        String org = getCacheDataInDisk("user_jrjg_name");
        String name = getCacheDataInDisk("user_name");
        String phone = getCacheDataInDisk("user_phone");
        WatermarkUtil.getInstance().setTextSize(QMUIDisplayHelper.sp2px(this, 13))
                .setHSpaceWidth(QMUIDisplayHelper.dp2px(this, 80))
                .show(this, contentView, WatermarkUtil.subWaterMark(org, name, phone));
    }


    public void addWaterMarkToBitmap(int w, int h, Canvas canvas, String content) {
        // Draws onto the given canvas over a w by h area instead of over a window or view.
        WatermarkUtil.getInstance().setTextSize(QMUIDisplayHelper.sp2px(this, 13))
                .setHSpaceWidth(QMUIDisplayHelper.dp2px(this, 80))
                .addWaterMarkToCanvas(w, h, content, canvas);
    }

    public void addWaterMarkToBitmap(int w, int h, Canvas canvas) {
        String org = getCacheDataInDisk("user_jrjg_name");
        String name = getCacheDataInDisk("user_name");
        String phone = getCacheDataInDisk("user_phone");

        addWaterMarkToBitmap(w, h, canvas, WatermarkUtil.subWaterMark(org, name, phone));
    }

    /**
     * 功能描述:根据wifi信号来处理不同的选择
     */
    public void operateWithNetWorkStatus(Runnable goodOperate, Runnable badOperate) {
        Consts.WifiStatus status = NetWorkHelper.getInstance(this).checkWifiState();
        // Only MAX and STRONG count as good; every other status runs badOperate. Either callback
        // may be null and is then skipped.
        if (status == Consts.WifiStatus.MAX || status == Consts.WifiStatus.STRONG) {
            if(goodOperate != null)
            goodOperate.run();
        } else {
            if(badOperate != null)
            badOperate.run();
        }
    }

    /**
     * 功能描述:获取当前wifi 信号强度的标志位
     */
    public int getWifiSemaphore() {
        return NetWorkHelper.getInstance(this).getWifiSemaphore();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the slide animation replaces the default exit transition.
        if (finishSelfUseAnim()) {
            overridePendingTransition(R.anim.slid_left_in_2, R.anim.slid_right_out_2);
        }
    }

    /**
     * 功能描述:延时的finish
     */
    public void finishDeleay(long delay) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread; the no-argument form waits 1500 ms.
        new Handler().postDelayed(this::finish, delay);
    }

    public void finishDeleay() {
        finishDeleay(1500);
    }

    /**
     * 检测是否登陆
     *
     * @return true 已经登陆成功了
     */
    public boolean checkLogin() {
        return getLoginStatusHelper().checkLogin();
    }

    public void doSomethingWhenLogin(Consumer<String> logined) {
        getLoginStatusHelper().doSomethingWhenLogin(logined);
    }

    @Override
    public boolean clearLoginInfo() {

        // Removes the push alias and tags, then clears every disk key written at login.
        // "user_name_pwd" is also overwritten with "" in memory. The returned value is the login
        // check made after the clearing.
        MyPushTool.deleteAliasAndTag(this);
        clearCacheInDisk("user_name");
        clearCacheInDisk("user_jrjg_name");
        clearCacheInDisk("user_account");
        clearCacheInDisk("user_phone");
        clearCacheInDisk("user_name_pwd");
        cacheDataInMemory("user_name_pwd", "");
        clearCacheInDisk("token");
        clearCacheInDisk("user_promotion_code");
        clearCacheInDisk("user_notice_setting");
        clearCacheInDisk("operate_switch");
        return getLoginStatusHelper().checkLogin();
    }

    /**
     * 检测是否登陆
     */
    public void checkLoginStatus(Runnable unLogined, Consumer<String> andThen) {
        getLoginStatusHelper().checkLoginStatus(unLogined, andThen);
    }

    public void checkCompanyCertificationStatus(Runnable andThen, Consumer<String> success) {
        String status = getCacheDataInMemory("companyStatus");//公司认证后的状态

        // An empty status means the company data has not arrived yet, so only a toast is shown and
        // neither callback runs. Any other value is parsed as an integer: a match with
        // CERTIFICATION_COMPLETE passes it to success, and anything else runs andThen.
        if ("".equals(status)) {
            showToast("数据同步中，请稍后");
        } else if (Integer.parseInt(status) == Consts.CompanyStatusEnum.CERTIFICATION_COMPLETE.getVal()) {
            if (success != null) success.accept(status);
        } else {
            if (andThen != null) andThen.run();
        }
    }

    /**
     * 功能描述:检测教学管理员是否已办理
     */
    public void checkCompanyCoachStatus(Runnable nullOperate, Runnable unOperate, Consumer<String> success) {
        String inCoachManage = getCacheDataInMemory("companyInCoachManage");
        // Empty or missing goes to nullOperate, "是" to success, and any other value to unOperate;
        // none of the three callbacks is null-checked, so all must be supplied.
        if (TextUtils.isEmpty(inCoachManage)) {
            nullOperate.run();
        } else if ("是".equals(inCoachManage)) {
            success.accept(inCoachManage);//已办理
        } else {
            unOperate.run();
        }
    }


    /**
     * 显示首页HUD
     */
    public void showHomeHUD() {
        ZrProgressHudView hudView = new ZrProgressHudView(this);
        getDialogUtils().showCustomHUD(hudView, 0.0F);
    }

    /**
     * 功能描述:获取url with param
     */
    public String getUrlWithParam(String baseUrl, Map<String, String> params) {
        if (baseUrl == null || params == null) return baseUrl;
        // A base URL that already holds a query gets the parameters after "&"; values are URL-encoded.
        boolean isFirst = !baseUrl.contains("?");

        // Keys are appended as given and only values are encoded, in the map's iteration order;
        // e.g. "a/b?x=1" with {k: "v w"} gives "a/b?x=1&k=v%20w". A null URL or null map is
        // returned unchanged.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = Uri.encode(entry.getValue());
            if (isFirst) {
                isFirst = false;
                baseUrl = baseUrl + "?" + key + "=" + value;
            } else {
                baseUrl = baseUrl + "&" + key + "=" + value;
            }
        }

        return baseUrl;
    }

    /**
     * 功能描述:获取需求文件
     */
    public String getDemandFilePath(String baseUrl, String filePath, String fileName) {
        // Any empty part gives "". baseUrl is joined without a separator, so it must end in "/";
        // e.g. "base/", "a/b.pdf", "c.pdf" gives
        // "base/audit/download?filePath=a%2Fb.pdf&fileName=c.pdf".
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            return baseUrl + "audit/download?filePath=" + Uri.encode(filePath) + "&fileName=" + Uri.encode(fileName);
        }
    }

    /**
     * 功能描述:保存登录token
     */
    public void saveToken(String token) {
        // A null or empty token is ignored, so the previously saved token stays.
        if (!TextUtils.isEmpty(token)) {
            cacheDataInDisk("token", token);
        }
    }

    public String getToken() {
        String token = getCacheDataInDisk("token");
        if (TextUtils.isEmpty(token)) {
            return "";
        } else {
            return token;
        }
    }

    /**
     * 功能描述:缓存中的城市ID
     */
    public String getSelectedAreaId() {
        // Concatenating with "" turns the numeric id into a string; getSelectedCity must not
        // return null here or in getSelectedCityCode.
        return "" + CacheTool.getInstance().getSelectedCity().getId();
    }

    /**
     * 功能描述:缓存中的城市码
     */
    public String getSelectedCityCode() {
        return CacheTool.getInstance().getSelectedCity().getCityCode();
    }

    /**
     * 功能描述:防止快速重复点击
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A DOWN that comes less than 500 ms after the previous DOWN is consumed and never reaches
        // the views. last_time moves on every DOWN, so downs at 0, 300 and 700 ms let only the
        // first through, because each gap is under 500. MOVE and UP events are not filtered.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long time_current = System.currentTimeMillis();
            long timeD = time_current - last_time;
            if (timeD < TIME_GAP) {
                last_time = time_current;
                return true;
            } else {
                last_time = time_current;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 检查onclick 事件
     */
    public void checkOnClick(Context context, Runnable runnable) {

        // Without a login, opens the login screen with request code 20001. With a login, an
        // uncertified company gets the certification dialog, and only a certified one runs
        // runnable.
        checkLoginStatus(() -> {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LoginActivity",
                    getString(R.string.zr_login_nav_title), new Bundle(), 20001);
        }, data -> {
            //判断是否已认证
            checkCompanyCertificationStatus(() -> {
                //显示认证弹框
                ZrUnCertificationDialog unCertificationDialog = new ZrUnCertificationDialog(this);
                unCertificationDialog.show();
            }, status -> {
                if (runnable != null) runnable.run();
            });
        });
    }

    /**
     * 功能描述:检测当前任务栈中是否有多个界面
     */
    public boolean checkTaskInfo() {
        ActivityManager.RunningTaskInfo info = SystemUtils.getRunningTaskInfo(this);
        // True when the current task holds more than one activity, i.e. there is a screen to go
        // back to.
        if (info.numActivities > 1) {
            return true;
        }

        return false;
    }

    /**
     * 功能描述: 权限检测
     */
    @Override
    public boolean hasPermissions(String... permission) {
        RxPermissions permissions = new RxPermissions(this);
        // Stops at the first permission not granted; calling with no permissions returns true.
        for (String aPermission : permission) {
            if (!permissions.isGranted(aPermission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void showPermissionsDialog(String content) {
        // The dialog has only a "关闭" button, and pressing it just dismisses the dialog.
        new ConfirmDialog(this)
                .setInfo("温馨提示",
                        content,
                        null, "关闭")
                .setDelegate(new ConfirmDialog.ZrConfirmDialogDelegate() {
                    @Override
                    public void onSureClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 功能描述:发送二维码扫描
     */
    @Override
    public void sendToScanCode() {
        // The scan screen opens with request code 20009 only after camera permission has been
        // granted.
        getCameraPermissions(granted -> startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.ScanCodeActivity", "",
                new Bundle(), 20009));
    }

    /**
     * 功能描述:相机权限
     */
    @Override
    public void getCameraPermissions(io.reactivex.functions.Consumer<Boolean> consumer) {
        runOnUiThread(() -> {
            // A stored "0" means an earlier request was denied; if the permission is still
            // missing, only the explanation dialog is shown and no new request is made. Otherwise
            // the system request runs and its result is stored as "1" or "0". The consumer is only
            // ever called with true.
            if ("0".equals(getCacheDataInDisk(Manifest.permission.CAMERA)) && !hasPermissions(Manifest.permission.CAMERA)) {
                showPermissionsDialog(getString(R.string.permission_camera));
            } else {
                installPermissions(granted -> {
                    if (granted) {
                        consumer.accept(true);
                        cacheDataInDisk(Manifest.permission.CAMERA, "1");
                    } else {
                        cacheDataInDisk(Manifest.permission.CAMERA, "0");
                        showPermissionsDialog(getString(R.string.permission_camera));
                    }
                }, Manifest.permission.CAMERA);
            }
        });
    }

    /**
     * 功能描述:外存权限
     */
    @Override
    public void getExternalStoragePermissions(io.reactivex.functions.Consumer<Boolean> consumer) {
        runOnUiThread(() -> {
            // The flag is kept under the write permission's key only, but both the write and read
            // permissions are checked and requested.
            if ("0".equals(getCacheDataInDisk(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    && !hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showPermissionsDialog(getString(R.string.permission_external_storage));
            } else {
                installPermissions(granted -> {
                    if (granted) {
                        consumer.accept(true);
                        cacheDataInDisk(Manifest.permission.WRITE_EXTERNAL_STORAGE, "1");
                    } else {
                        cacheDataInDisk(Manifest.permission.WRITE_EXTERNAL_STORAGE, "0");
                        showPermissionsDialog(getString(R.string.permission_external_storage));
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    public void getLocationPermissions(io.reactivex.functions.Consumer<Boolean> consumer) {
        runOnUiThread(() -> {
            if ("0".equals(getCacheDataInDisk(Manifest.permission.ACCESS_FINE_LOCATION))
                    && !hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionsDialog(getString(R.string.permission_location));
            } else {
                installPermissions(granted -> {
                    if (granted) {
                        // Unlike the camera and storage helpers, the flag is written before the
                        // consumer runs.
                        cacheDataInDisk(Manifest.permission.ACCESS_FINE_LOCATION, "1");
                        consumer.accept(true);
                    } else {
                        cacheDataInDisk(Manifest.permission.ACCESS_FINE_LOCATION, "0");
                        showPermissionsDialog(getString(R.string.permission_location));
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
    }

    @Override
    public void runDestroy() {

    }
}
