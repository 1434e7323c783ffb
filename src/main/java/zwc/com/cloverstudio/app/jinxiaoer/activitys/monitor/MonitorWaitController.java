/*
 * The waiting page: the shared monitor page with the WAIT type, its count read from
 * "monitor_wait_num" and shown with its own format string. Only MonitorWaitControllerEventMessage
 * events reach it, and its rows are not clickable.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.monitor;

import android.content.Context;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MonitorWaitControllerEventMessage;

/**
 * 待监控：剩余可监控企业数与待监控企业列表
 */
public class MonitorWaitController extends MonitorBaseController<MonitorWaitController.MonitorWaitControllerDelegate> {

    public MonitorWaitController(Context context) {
        super(context, Consts.MonitorTypeEnum.WAIT, "monitor_wait_num", R.string.jrjg_monitor_wait_num);
    }

    /**
     * Forwards both count and list events to the shared hander, and only while registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MonitorWaitControllerEventMessage eventMessage) {
        hander(eventMessage);
    }

    /**
     * Only the shared upgrade and loading callbacks apply to this page.
     */
    public interface MonitorWaitControllerDelegate extends Delegate {
    }
}
