package zwc.com.cloverstudio.app.jinxiaoer.activitys.settings;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import stand.AppServer;
import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.AppTestBase;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;

/** 设置与信息界面测试的共用部分 */
abstract class SettingsTestBase extends AppTestBase {

    /** 按键值对写入磁盘缓存 */
    static void disk(String... kv) {
        // kv alternates key and value; with an odd count the last key reads kv[kv.length] and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) DataTool.getInstance().cacheData(kv[i], kv[i + 1]);
    }

    /** 按键值对写入内存缓存 */
    static void memory(String... kv) {
        for (int i = 0; i < kv.length; i += 2) DataTool.getInstance().cacheDataInMemory(kv[i], kv[i + 1]);
    }

    /** 选中营口 (id 8), 地址指向替身服务 */
    static void city() {
        CacheTool.getInstance().cacheCityInfo(newCity(8, "营口"));
    }

    /** startActivityBy 的 intent: action, 标题, 附加数据 */
    static <T extends Activity> ActivityController<T> ctl(Class<T> cls, String title, Bundle extras) {
        // The action is ACTION_PREFIX plus the simple class name, and the extras are put after the
        // title, so a NAV_TITLE key in extras replaces the given title.
        Intent i = new Intent(ACTION_PREFIX + cls.getSimpleName()).putExtra(Consts.KEYS.NAV_TITLE, title);
        if (extras != null) i.putExtras(extras);
        // setup() runs create, start, post-create, resume and visible, so the controller holds an
        // activity that is already on screen.
        return Robolectric.buildActivity(cls, i).setup();
    }

    static <T extends Activity> T start(Class<T> cls, String title, Bundle extras) {
        return ctl(cls, title, extras).get();
    }

    /** 列表按固定大小布局一次 */
    static void layout(View v) {
        // The exact 1080 by 6000 specs give a list a tall, fixed size without a real window, so
        // rows below a normal screen height are laid out as well.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
    }

    /** 点击最近弹框中显示该文字的按钮 */
    static void tapDialog(String word) {
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), word).performClick();
        // Idling the main looper runs whatever the click posted, such as the dismissal or a
        // follow-up callback, before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 在替身服务登录 (与应用一样用其公钥加密), 返回 token */
    static String login(String account, String pwd) throws Exception {
        String base = AppServer.base() + "/app/app/";
        // A GET with no body; the key arrives as Base64 of an X.509-encoded RSA public key.
        String key = json(http(base + "getpublickey", null)).get("key").getAsString();
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key))));
        // areaId 8 is the city set by city(), and the server only finds accounts that have that
        // area or no area.
        String body = "areaId=8&account=" + enc(c, account) + "&password=" + enc(c, pwd);
        return json(http(base + "loginByUsername", body)).get("token").getAsString();
    }

    private static String enc(Cipher c, String v) throws Exception {
        // Base64 output may contain +, / and =, so it is URL-encoded before it goes into the form
        // body.
        return URLEncoder.encode(Base64.getEncoder().encodeToString(c.doFinal(v.getBytes(UTF_8))), "UTF-8");
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static String http(String url, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.getOutputStream().write(form.getBytes(UTF_8));
        }
        return new String(con.getInputStream().readAllBytes(), UTF_8);
    }
}
