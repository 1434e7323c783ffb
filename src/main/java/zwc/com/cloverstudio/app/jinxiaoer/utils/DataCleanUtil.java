/*
 * Deletes one of the app's own databases by name through Context.deleteDatabase. A missing
 * database is not an error.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import android.content.Context;

/**
 * 本地数据清理
 */
public class DataCleanUtil {

    /**
     * 功能描述:按名称删除应用的数据库(如 webview.db)
     */
    public static void cleanDatabaseByName(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }
}
