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
public class MonitorHistoryController extends MonitorBaseController {

    private MonitorHistoryControllerDelegate delegate;

    public MonitorHistoryController(Context context) {
        super(context, Consts.MonitorTypeEnum.HISTORY, "monitor_action_num", R.string.jrjg_monitor_history_num);
    }

    @Override
    void onUpgradeClick() {
        if (delegate != null) delegate.onUpgradeClick();
    }

    @Override
    void showLoadding() {
        if (delegate != null) delegate.showLoadding();
    }

    @Override
    void hideLoadding() {
        if (delegate != null) delegate.hideLoadding();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MonitorHistoryControllerEventMessage eventMessage) {
        hander(eventMessage);
    }

    public void setDelegate(MonitorHistoryControllerDelegate delegate) {
        this.delegate = delegate;
    }

    public interface MonitorHistoryControllerDelegate {
        void onUpgradeClick();

        void showLoadding();

        void hideLoadding();
    }
}
