/*
 * Converts JSON text to objects of a given class with one shared Gson instance; the callback form
 * catches parse exceptions and hands either the object or an error message to the caller's
 * consumers.
 */
package zwc.com.cloverstudio.app.corelibs.utils;

import com.google.gson.Gson;

import java.util.function.Consumer;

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

    /**
     * 功能描述:json 转对象交给 consumer; 不是该类型的 json 把原因交给 error
     */
    public static <T> void getObjFromJson(String json, Class<T> cls, Consumer<? super T> consumer, Consumer<String> error) {
        T obj = null;
        // Default message for a null result that raised no exception, such as empty JSON; a caught
        // exception replaces it with its own message.
        String errMsg = "无法解析为 " + cls.getSimpleName() + ": " + json;
        try {
            obj = getObjFromJson(json, cls);
        } catch (RuntimeException e) {
            errMsg = e.getMessage();
        }
        if (obj == null) {
            error.accept(errMsg);
        } else if (consumer != null) {
            consumer.accept(obj);
        }
    }
}
