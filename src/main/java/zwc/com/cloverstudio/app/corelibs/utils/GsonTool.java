package zwc.com.cloverstudio.app.corelibs.utils;

import com.google.gson.Gson;

/**
 * Gson 解析
 */
public class GsonTool {

    private static final Gson gson = new Gson();

    /**
     * 功能描述:json 转对象，json 不是该类型时抛出 JsonSyntaxException
     */
    public static <T> T getObjFromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
