/*
 * Network callback that only writes a debug log line when a network becomes available or is lost;
 * it keeps no state.
 */
package zwc.com.cloverstudio.app.corelibs.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

/**
 * 网络状态监听: 记录网络的连接与断开
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    private static final String TAG = "NetworkCallbackImpl";

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        // The network argument is ignored, so every network logs the same line.
        Log.d(TAG, "网络已连接");
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.d(TAG, "网络已断开");
    }
}
