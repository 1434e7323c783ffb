/*
 * The "monitoring" page. It shows the base layout plus a row of four level tabs: all, high, middle
 * and low. Tapping a tab stores its level in the shared level field, updates the selection and
 * reloads the list, so the request carries that filter. Count events also relabel every tab with
 * its own count. Row clicks go to the delegate's itemOnClick.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.monitor;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MonitorControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor.MonitorBasic;

/**
 * 监控中：预警等级统计及筛选、预警列表，条目进入详情
 */
public class MonitorController extends MonitorBaseController<MonitorController.MonitorControllerDelegate> {

    /**
     * 筛选标签的等级，顺序与布局一致，空为全部
     */
    private static final String[] LEVELS = {"", Consts.MonitorAlertTypeEnum.HIGH, Consts.MonitorAlertTypeEnum.MIDDLE, Consts.MonitorAlertTypeEnum.LOW};
    /**
     * Matches LEVELS index for index: tab i shows the count stored under key i.
     */
    private static final String[] LEVEL_COUNT_KEYS = {"monitor_all_num", "monitor_high_num", "monitor_middle_num", "monitor_low_num"};

    private ViewGroup mLevels;

    public MonitorController(Context context) {
        super(context, Consts.MonitorTypeEnum.MONITOR, "monitor_num", R.string.jrjg_monitor_num);
        mLevels = findViewById(R.id.monitor_levels);
        mLevels.setVisibility(VISIBLE);
        // Expects monitor_levels to have at least four children, in the same order as LEVELS.
        for (int i = 0; i < LEVELS.length; i++) {
            // A final copy of the index, so each click lambda captures its own tab.
            final int index = i;
            mLevels.getChildAt(i).setOnClickListener(v -> {
                level = LEVELS[index];
                selectLevel();
                loadList();
            });
        }
        // An empty bundle labels every tab with 0 and selects "all", because level starts out
        // empty.
        showLevels(new Bundle());
    }

    private void selectLevel() {
        for (int i = 0; i < LEVELS.length; i++) {
            // The levels are distinct, so exactly one tab ends up selected.
            mLevels.getChildAt(i).setSelected(LEVELS[i].equals(level));
        }
    }

    private void showLevels(Bundle bundle) {
        for (int i = 0; i < LEVELS.length; i++) {
            // Tab 0 uses the localized "all" label; the other tabs show the level constant itself.
            String name = i == 0 ? getString(R.string.jrjg_monitor_level_all) : LEVELS[i];
            ((TextView) mLevels.getChildAt(i)).setText(getContext().getString(R.string.jrjg_monitor_level, name, bundle.getInt(LEVEL_COUNT_KEYS[i])));
        }
        selectLevel();
    }

    @Override
    void showCount(Bundle bundle) {
        // Updates the shared count and upgrade entry first, then the per-level tab labels from the
        // same bundle.
        super.showCount(bundle);
        showLevels(bundle);
    }

    @Override
    Consumer<MonitorBasic> itemClick() {
        return mb -> {
            if (delegate != null) delegate.itemOnClick(mb);
        };
    }

    /**
     * Delivered on the main thread, and only while the view is registered through registerEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MonitorControllerEventMessage eventMessage) {
        hander(eventMessage);
    }

    /**
     * Adds item clicks to the shared callbacks; the base class only calls the shared ones.
     */
    public interface MonitorControllerDelegate extends Delegate {
        void itemOnClick(MonitorBasic mb);
    }
}
