package zwc.com.cloverstudio.app.jinxiaoer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stand.AppServer;
import stand.Server;
import zwc.com.cloverstudio.app.jinxiaoer.AppTestBase;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.account.ChangePhoneActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.guide.WelcomeActivity;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Actions;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.OperateInfo;
import zwc.com.cloverstudio.app.jinxiaoer.utils.HttpToolsSupplement;

/** The start, the services of BaseActivity, HttpToolsSupplement and AppApplication. */
public class FoundationTest extends AppTestBase {

    private static AppApplication app() {
        return AppApplication.getInstance();
    }

    @Test
    public void welcome_firstUseOpensGuideWithoutSdks_laterUseOpensReturningStart() {
        assertFalse(app().getSharedPreferences("jpush_stand_in", 0).contains("init"));
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With a use count of 0 the welcome screen opens the guide and finishes itself.
        assertEquals(Actions.GUIDE_ACTIVITY, shadowOf(first).getNextStartedActivity().getAction());
        assertTrue(first.isFinishing());

        // Raising the count to 1 sends the next launch down the returning path to the location
        // guide.
        first.increaseAppUseCount();
        assertEquals(1, app().appUseCount());
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(Actions.GUIDE_LOCATION_ACTIVITY, shadowOf(later).getNextStartedActivity().getAction());
    }

    @Test
    public void application_typeUrlCacheIsReplaced_savedLoginKeepsEmptyForNull_networkCallbackRegistered() {
        Map<String, OperateInfo> one = new HashMap<>();
        one.put("a", new OperateInfo());
        one.put("b", new OperateInfo());
        app().cacheTypeAndUrl(one);
        // A null map leaves the earlier entries in place (size stays 2), while the non-null map
        // below replaces them instead of merging: only "c" remains.
        app().cacheTypeAndUrl(null);
        assertEquals(2, app().getCache4TypeAndUrl().size());
        Map<String, OperateInfo> two = new HashMap<>();
        two.put("c", new OperateInfo());
        app().cacheTypeAndUrl(two);
        assertEquals(two.keySet(), app().getCache4TypeAndUrl().keySet());

        app().saveUserName("ykqy01");
        // A null password is read back as an empty string rather than null.
        app().saveUPwd(null);
        assertEquals("ykqy01", app().getUserName());
        assertEquals("", app().getUserPwd());
        app().saveUPwd("Abc@123");
        assertEquals("Abc@123", app().getUserPwd());
        // The password lives only in memory: after saveUPwd the preference key still gives the
        // default "".
        assertEquals("", app().getPreferencesUtils().getStringValueByKeyName("login_u_pwd", ""));  // 密码不写入磁盘

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        app().registerNetworkCallback();
        // Exactly one callback is held after register, and none after unregister.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        app().unregisterNetworkCallback();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void httpToolsSupplement_sendsAppHeadAndSessionCookie_jsonFormMultipartBodies() throws Exception {
        String url = "https://app.example/app/app/getAllArea";
        List<String> answers = new ArrayList<>();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("areaId", "8");
        HttpToolsSupplement.postWithAppHead(url, form, answers::add, null);
        // Answers arrive asynchronously, so each step waits until the answer count reaches its own
        // number.
        waitFor(() -> answers.size() == 1);
        Server.Request post = AppServer.lastRequest("getAllArea");
        assertEquals("APPHttpRequest", post.header("x-requested-with"));
        // The form body keeps the LinkedHashMap's order and is sent as URL-encoded key=value
        // pairs.
        assertEquals("areaId=8", post.text());

        HttpToolsSupplement.getWithAppHead(url, answers::add, null);
        waitFor(() -> answers.size() == 2);
        String cookie = AppServer.lastRequest("getAllArea").header("cookie");
        // The first call was a POST from a new session, so the server set JSESSIONID; this GET
        // must send it back as the only cookie.
        assertTrue(cookie, cookie.matches("JSESSIONID=[^;]+"));

        HttpToolsSupplement.postWithAppHead(url, "{\"areaId\":\"8\"}", answers::add, null);
        waitFor(() -> answers.size() == 3);
        post = AppServer.lastRequest("getAllArea");
        assertTrue(post.header("content-type").startsWith("application/json"));
        assertEquals("{\"areaId\":\"8\"}", post.text());
        // The JSON post sends the same session cookie that the GET sent.
        assertEquals(cookie, post.header("cookie"));

        File file = File.createTempFile("licence", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // The file overload sends multipart: a part named file carrying the file name, plus one
        // part per form field.
        HttpToolsSupplement.postWithAppHead(url, form, file, answers::add, null);
        waitFor(() -> answers.size() == 4);
        String multipart = AppServer.lastRequest("getAllArea").text();
        assertTrue(multipart, multipart.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(multipart, multipart.contains("name=\"areaId\""));

        AtomicReference<String> failure = new AtomicReference<>();
        // Port 1 on loopback is closed, so the call fails and only the error callback fires;
        // answers stays at 4.
        HttpToolsSupplement.getWithAppHead("http://127.0.0.1:1/closed", answers::add, msg -> failure.set("" + msg));
        waitFor(() -> failure.get() != null);
        assertEquals(4, answers.size());
    }

    @Test
    public void baseActivity_cameraRefusalIsRemembered_scanWithPermissionOpensScanAction() {
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        List<Boolean> granted = new ArrayList<>();
        activity.getCameraPermissions(granted::add);
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        Object asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("0", activity.getCacheDataInDisk(Manifest.permission.CAMERA));
        assertTrue(granted.isEmpty());

        ShadowDialog.reset();
        activity.getCameraPermissions(granted::add);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // With the refusal remembered, the second call shows the dialog without a new system
        // request, so the last request is the same object as before.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, the scan path stores "1" and ends in the toast
        // R.string.error_hint_serve_not_open.
        activity.sendToScanCode();
        waitFor(() -> "1".equals(activity.getCacheDataInDisk(Manifest.permission.CAMERA)));
        assertEquals(activity.getString(R.string.error_hint_serve_not_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baseActivity_wifiQualityChoosesOperation() {
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        // No Wi-Fi network is active yet, so the first call takes the bad branch.
        activity.operateWithNetWorkStatus(() -> chosen.add("good"), () -> chosen.add("bad"));
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // With Wi-Fi connected at an RSSI of -50, the second call is expected to take the good
        // branch, giving the order bad then good.
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        activity.operateWithNetWorkStatus(() -> chosen.add("good"), () -> chosen.add("bad"));
        assertEquals(List.of("bad", "good"), chosen);
    }

    @Test
    public void baseActivity_urlsCertificationLoginLogoutAndDoubleTapGuard() {
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "3");
        params.put("areaId", "8");
        // Parameters are appended in map order, joined by &, after a single ?.
        assertEquals("u?type=3&areaId=8", activity.getUrlWithParam("u", params));
        assertEquals("b/audit/download?filePath=p&fileName=f", activity.getDemandFilePath("b/", "p", "f"));
        // An empty filePath gives "" instead of a download address.
        assertEquals("", activity.getDemandFilePath("b/", "", "f"));

        List<String> seen = new ArrayList<>();
        activity.cacheDataInMemory("companyStatus", "");
        // An empty companyStatus shows the sync toast and calls neither callback; "2" then counts
        // as uncertified and "3" as certified.
        activity.checkCompanyCertificationStatus(() -> seen.add("uncertified"), s -> seen.add("certified"));
        assertEquals("数据同步中，请稍后", ShadowToast.getTextOfLatestToast());
        activity.cacheDataInMemory("companyStatus", "2");
        activity.checkCompanyCertificationStatus(() -> seen.add("uncertified"), s -> seen.add("certified"));
        activity.cacheDataInMemory("companyStatus", "3");
        activity.checkCompanyCertificationStatus(() -> seen.add("uncertified"), s -> seen.add("certified"));
        assertEquals(List.of("uncertified", "certified"), seen);

        // 教练管理的检查只按 companyInCoachManage 回调一次, 与认证状态无关
        seen.clear();
        activity.cacheDataInMemory("companyInCoachManage", "是");
        activity.checkCompanyCoachStatus(() -> seen.add("unknown"), () -> seen.add("not in"), seen::add);
        activity.cacheDataInMemory("companyInCoachManage", "否");
        activity.checkCompanyCoachStatus(() -> seen.add("unknown"), () -> seen.add("not in"), seen::add);
        // "是" is handed as the value to the third callback, and "否" runs the not-in callback.
        assertEquals(List.of("是", "not in"), seen);

        seen.clear();
        // With no token the login page callback runs; after saveToken the token itself is passed
        // on.
        activity.checkLoginStatus(() -> seen.add("login page"), seen::add);
        activity.saveToken("T1");
        activity.cacheDataInDisk("user_phone", "13800000001");
        activity.checkLoginStatus(() -> seen.add("login page"), seen::add);
        assertEquals(List.of("login page", "T1"), seen);
        // clearLoginInfo returns false here and empties both the token and the saved phone.
        assertFalse(activity.clearLoginInfo());
        assertEquals("", activity.getToken());
        assertEquals("", activity.getLoginUserPhone());

        FrameLayout content = activity.findViewById(android.R.id.content);
        activity.showWaterMark(content);
        // The watermark is set as the foreground drawable of the content frame.
        assertNotNull(content.getForeground());

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        activity.dispatchTouchEvent(down);
        // Both dispatches carry the same timestamp, so the second falls inside the guard window.
        assertTrue("a second tap within 500 ms is swallowed", activity.dispatchTouchEvent(down));
    }
}
