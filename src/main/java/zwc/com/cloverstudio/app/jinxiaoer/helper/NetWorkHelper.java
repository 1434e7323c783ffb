/*
 * Reports Wi-Fi signal strength. getWifiSemaphore asks the system for the active network and, only
 * when it is a connected Wi-Fi link, turns its RSSI into a level from 0 to 4. checkWifiState then
 * maps that level onto a Consts.WifiStatus value. One process-wide instance serves all callers.
 */
package zwc.com.cloverstudio.app.jinxiaoer.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;

/**
 * Wi-Fi 信号检测
 */
public class NetWorkHelper {
    //信号分级数: 0(最弱) ~ 4(最强)
    private static final int LEVELS = 5;
    private static NetWorkHelper instance;
    private final Context context;

    private NetWorkHelper(Context context) {
        // Keeping the application context means an Activity passed in is never held by the static
        // instance.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetWorkHelper getInstance(Context context) {
        if (instance == null) instance = new NetWorkHelper(context);
        return instance;
    }

    /**
     * 功能描述:当前 Wi-Fi 信号强度的标志位: 未连接 Wi-Fi 为 -1, 否则 0 ~ 4
     */
    public int getWifiSemaphore() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Mobile data, no network at all, or a missing WifiManager all count as no Wi-Fi and give
        // -1.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI || wifi == null) {
            return -1;
        }
        // The result always lies between 0 and LEVELS - 1, so the weakest signal is 0 and the
        // strongest is 4.
        return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), LEVELS);
    }

    /**
     * 功能描述:当前 Wi-Fi 信号的等级
     */
    public Consts.WifiStatus checkWifiState() {
        // -1 and any other value fall to default NULL, so 0 (connected but weakest) still yields
        // OTHER rather than NULL.
        switch (getWifiSemaphore()) {
            case 4:
                return Consts.WifiStatus.MAX;
            case 3:
                return Consts.WifiStatus.STRONG;
            case 2:
                return Consts.WifiStatus.WEAK;
            case 1:
                return Consts.WifiStatus.MIN;
            case 0:
                return Consts.WifiStatus.OTHER;
            default:
                return Consts.WifiStatus.NULL;
        }
    }
}
