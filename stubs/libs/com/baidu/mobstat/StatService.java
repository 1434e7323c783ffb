/*
 * Stand-in for the statistics SDK's StatService (com.baidu.mobstat). The registry serves that SDK only in a version
 * without autoTrace, which AppApplication.initSDK calls. It sends nothing: it records in the SharedPreferences file
 * "stat_stand_in" that automatic tracing was switched on.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void autoTrace(Context context) {
        context.getSharedPreferences("stat_stand_in", Context.MODE_PRIVATE).edit().putBoolean("autoTrace", true).apply();
    }
}
