/*
 * Wraps JPush calls: initialise once, then set or clear the alias and one tag for the logged-in
 * account.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import android.content.Context;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送: 初始化, 登录后按账号设置别名和标签, 退出时删除
 */
public class MyPushTool {
    /**
     * Each JPush call takes a fresh number so that its reply can be told apart. A first
     * setAliasAndTag uses 1 and 2, and a later deleteAliasAndTag uses 3 and 4.
     */
    private static int sequence = 0;

    public static void initPush(Context context) {
        JPushInterface.init(context);
    }

    /**
     * 功能描述:设置设备别名(城市码+账号)与标签
     */
    public static void setAliasAndTag(Context context, String alias, String tag) {
        JPushInterface.setAlias(context, ++sequence, alias);
        JPushInterface.setTags(context, ++sequence, Collections.singleton(tag));
    }

    /**
     * 功能描述:删除别名与标签
     */
    public static void deleteAliasAndTag(Context context) {
        JPushInterface.deleteAlias(context, ++sequence);
        JPushInterface.cleanTags(context, ++sequence);
    }
}
