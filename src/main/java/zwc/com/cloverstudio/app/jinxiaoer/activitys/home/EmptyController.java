/*
 * Blank page for the middle slot; it overrides both event registration hooks with empty bodies, so
 * it makes no bus subscription.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.home;

import android.content.Context;

import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;

/**
 * 发布按钮之下的中间页：没有内容，也不接收事件
 */
public class EmptyController extends BaseController {

    public EmptyController(Context context) {
        super(context);
    }

    @Override
    public void registerEvent() {
    }

    @Override
    public void unregisterEvent() {
    }
}
