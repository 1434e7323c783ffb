/*
 * Tests AboutActivity, VersionListActivity with VersionDetailActivity, and MessageCenterActivity
 * with MessageDetailActivity and its JavaScript bridge. Screens are started with a nav title
 * through SettingsTestBase.start, replies come from AppServer's data (versions, myList), and the
 * intents the screens start are read with next or started. bridge fetches the object registered on
 * the WebView as androidJsInterface, and call invokes one of its methods by reflection with either
 * no argument or one String, which is how the bundled page calls it.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.settings;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Map;

import stand.AppServer;
import stand.Server;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.about.AboutActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.about.VersionDetailActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.about.VersionListActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.message.MessageCenterActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.message.MessageDetailActivity;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;

/** 关于, 版本列表与说明, 消息中心与详情 */
public class InfoScreensTest extends SettingsTestBase {

    /** version name ↔ build number, update check against the server, versions, terms, privacy */
    @Test
    public void about() {
        AboutActivity a = start(AboutActivity.class, "关于", null);
        TextView version = a.findViewById(R.id.about_app_version);
        String name = a.getString(R.string.app_name);
        assertEquals(name + " 1.0.0", version.getText().toString());
        // Each tap on the version line switches it between the version name and "build:" plus the
        // build number.
        version.performClick();
        assertEquals(name + " build:1", version.getText().toString());
        version.performClick();
        assertEquals(name + " 1.0.0", version.getText().toString());

        // None of the server's versions is newer than 1.0.0, so the check only toasts.
        a.findViewById(R.id.item_ab_jcgg).performClick();
        waitFor(() -> "当前已是最新版本".equals(toast()));
        // Adding a type-3 version 9.9.9 makes the next check find an update and show its remark in
        // a dialog.
        AppServer.data().getAsJsonArray("versions").add(JsonParser.parseString("{\"type\": \"3\", \"versionsNum\": \"9.9.9\", "
                + "\"remark\": \"版本 9.9.9 说明\", \"downloadUrl\": \"" + AppServer.base() + "/apk/app-9.9.9.apk\"}"));
        a.findViewById(R.id.item_ab_jcgg).performClick();
        // 更新弹框 (QMUI 在标题后加零宽空格, 故找其说明)
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && find(d.getWindow().getDecorView(), "版本 9.9.9 说明") != null));
        a.findViewById(R.id.item_ab_bbsm).performClick();
        Intent list = next(a);
        assertEquals(ACTION_PREFIX + "VersionListActivity", list.getAction());
        assertEquals("版本说明", list.getStringExtra(Consts.KEYS.NAV_TITLE));
        a.findViewById(R.id.item_ab_yhxy).performClick();
        Intent terms = next(a);
        assertEquals(ACTION_PREFIX + "CommonWebActivity", terms.getAction());
        // The terms link is a fixed address, not taken from the server.
        assertEquals("https://service.example/images/html/registerTerms3.html", terms.getStringExtra("data"));
        assertEquals("用户协议", terms.getStringExtra(Consts.KEYS.NAV_TITLE));
    }

    /** the type-3 versions, newest first; a row opens its remark */
    @Test
    public void versionListOpensRemark() {
        VersionListActivity a = start(VersionListActivity.class, "版本说明", null);
        RecyclerView rv = a.findViewById(R.id.rcv_data);
        // Three of the server's versions have type 3, and the list is requested with type=3.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("type=3", AppServer.lastRequest("getVersionsListByType").query);
        assertEquals(View.GONE, a.findViewById(R.id.my_empty_view).getVisibility());
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        // The row name starts with the city and ends with the version plus 版本.
        assertTrue(name, name.startsWith("营口") && name.endsWith("1.0.0版本"));
        row.performClick();
        Intent i = next(a);
        assertEquals(ACTION_PREFIX + "VersionDetailActivity", i.getAction());
        VersionDetailActivity d = Robolectric.buildActivity(VersionDetailActivity.class, i).setup().get();
        assertEquals("新增短信验证码登录与账号选择。", ((TextView) d.findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void emptyVersionListKeepsEmptyView() {
        // JsonObject.add replaces the existing "versions" array with an empty one.
        AppServer.data().add("versions", new JsonArray());
        VersionListActivity a = start(VersionListActivity.class, "版本说明", null);
        // No rows ever arrive, so the test waits for the loading dialog to close instead.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rcv_data)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_empty_view).getVisibility());
    }

    /** rows, close, a row → the bundled page; verifyLogin → login only when nobody is logged in */
    @Test
    public void messageCenterOpensDetailPage() throws Exception {
        Bundle city = new Bundle();
        city.putString("data", "营口");
        MessageCenterActivity a = start(MessageCenterActivity.class, "消息中心", city);
        ListView list = a.findViewById(R.id.mlistview);
        assertEquals(9, list.getAdapter().getCount());
        a.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.hint_tv).getVisibility());
        // performItemClick is given the view of row 4, its position 4 and id 4, matching a tap on
        // that row.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        Intent i = next(a);
        assertEquals(ACTION_PREFIX + "MessageDetailActivity", i.getAction());
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, i).setup().get();
        WebView web = d.findViewById(R.id.mWebView);
        assertEquals("file:///android_asset/www/demo.html", shadowOf(web).getLastLoadedUrl());
        String page = new String(d.getAssets().open("www/demo.html").readAllBytes(), UTF_8);
        // The bundled page really calls both bridge methods that are exercised below.
        assertTrue(page.contains("androidJsInterface.verifyLogin(") && page.contains("androidJsInterface.pushMontior("));
        // Intents started while the detail screen was being created are dropped, so the next check
        // sees only what verifyLogin starts.
        shadowOf(d).clearNextStartedActivities();
        Object js = bridge(d);
        // With no user_account cached, verifyLogin starts LoginActivity for result and still
        // returns "success".
        assertEquals("success", call(js, "verifyLogin"));
        ShadowActivity.IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(ACTION_PREFIX + "LoginActivity", login.intent.getAction());
        assertEquals(20001, login.requestCode);
        disk("user_account", "ykyh01");
        // Once an account is cached, the one-argument form also returns "success" but starts
        // nothing.
        assertEquals("success", call(js, "verifyLogin", "{}"));
        assertNull(shadowOf(d).getNextStartedActivityForResult());
    }

    private static Object bridge(MessageDetailActivity d) {
        return shadowOf((WebView) d.findViewById(R.id.mWebView)).getJavascriptInterface("androidJsInterface");
    }

    private static Object call(Object js, String method, Object... args) throws Exception {
        // The argument types are picked from the count: an empty array for none, otherwise a
        // single String.
        Method m = js.getClass().getMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class});
        m.setAccessible(true);
        return m.invoke(js, args);
    }

    /** pushMontior: the risk page on the server's address (type 12) with the page's query */
    @Test
    public void bridgePushMontior() throws Exception {
        // city() caches the city whose area id 8 shows up in the form below.
        city();
        MessageDetailActivity d = start(MessageDetailActivity.class, "详情", null);
        call(bridge(d), "pushMontior", "{\"url\":\"riskDetail.html?comId=C1001&x=1\",\"comId\":\"C1001\",\"comName\":\"营口示例机械有限公司\"}");
        Intent got = started(d);
        Map<String, String> form = Server.decode(AppServer.lastRequest("getMyByAreaIdAndType").text());
        // The bridge asks for the address of type 12 in area 8, with userSourceType 1.
        assertEquals("8/12/1", form.get("areaId") + "/" + form.get("type") + "/" + form.get("userSourceType"));
        assertEquals(ACTION_PREFIX + "WebRiskSearckActivity", got.getAction());
        // riskDetail.html becomes /h5/riskDetail on the server's base, and the query is kept
        // unchanged.
        assertEquals(AppServer.base() + "/h5/riskDetail?comId=C1001&x=1", got.getStringExtra("data"));
        assertEquals("C1001", got.getStringExtra("demand_detail_comid"));
        assertEquals("营口示例机械有限公司", got.getStringExtra("demand_detail_comname"));
        assertTrue(got.getBooleanExtra("uncheck_member", false));
    }
}
