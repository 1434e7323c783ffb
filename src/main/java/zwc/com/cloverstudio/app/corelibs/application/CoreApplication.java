/*
 * Keeps the running Application in a static field set during onCreate, so code without a Context,
 * such as DataTool, can reach it and get a preferences wrapper from it.
 */
package zwc.com.cloverstudio.app.corelibs.application;

import android.app.Application;

import zwc.com.cloverstudio.app.corelibs.utils.PreferencesUtils;

/**
 * 基础Application: 保存唯一实例，提供偏好设置
 */
public class CoreApplication extends Application {

    private static CoreApplication coreApplication;

    /**
     * 功能描述:当前的Application（DataTool 等无 Context 的工具使用）
     */
    public static CoreApplication getCoreApplication() {
        return coreApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate; getCoreApplication returns null until this has run.
        coreApplication = this;
    }

    public PreferencesUtils getPreferencesUtils() {
        return PreferencesUtils.getPreferencesUtils(this);
    }
}
