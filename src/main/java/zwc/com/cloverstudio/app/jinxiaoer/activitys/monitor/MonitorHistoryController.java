/*
 * The history page: the shared monitor page with the HISTORY type, its count read from
 * "monitor_action_num" and shown with its own format. It subscribes only to its own event class,
 * so events for the other monitor pages never reach it, and its rows are not clickable.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.monitor;

import android.content.Context;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MonitorHistoryControllerEventMessage;

/**
 * 历史：已处理的预警列表
 */
public class MonitorHistoryController extends MonitorBaseController<MonitorHistoryController.MonitorHistoryControllerDelegate> {

    public MonitorHistoryController(Context context) {
        super(context, Consts.MonitorTypeEnum.HISTORY, "monitor_action_num", R.string.jrjg_monitor_history_num);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MonitorHistoryControllerEventMessage eventMessage) {
        hander(eventMessage);
    }

    /**
     * Adds nothing to Delegate; it only gives this page its own delegate type parameter.
     */
    public interface MonitorHistoryControllerDelegate extends Delegate {
    }
}
