/*
 * Keeps the selected city on disk as Gson JSON under one key through DataTool. cacheCityInfo
 * writes it, and getSelectedCity reads it back, so each write replaces the earlier city.
 */
package zwc.com.cloverstudio.app.jinxiaoer.core;

import android.text.TextUtils;

import com.google.gson.Gson;

import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;

/**
 * 选中城市的缓存，保存在磁盘上，重启后仍在
 */
public class CacheTool {

    private static final String KEY_SELECTED_CITY = "selected_city_info";

    private static CacheTool instance;

    /**
     * Synchronized, so two threads calling for the first time still share one instance.
     */
    public static synchronized CacheTool getInstance() {
        if (instance == null) {
            instance = new CacheTool();
        }
        return instance;
    }

    public void cacheCityInfo(CityItem cityItem) {
        DataTool.getInstance().cacheData(KEY_SELECTED_CITY, new Gson().toJson(cityItem));
    }

    /**
     * 功能描述:选中的城市，未选过时返回各项为空的城市（不为 null）
     */
    public CityItem getSelectedCity() {
        String json = DataTool.getInstance().getCacheDataInDisk(KEY_SELECTED_CITY);
        if (TextUtils.isEmpty(json)) {
            return new CityItem();
        }
        return new Gson().fromJson(json, CityItem.class);
    }
}
