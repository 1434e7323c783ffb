/*
 * Shared base view for the three risk-monitor pages. The constructor inflates the common layout
 * and wires the upgrade button, and each subclass passes in its monitor type, the bundle key that
 * holds its count, and a format string. Subclass EventBus handlers forward events to hander, which
 * sends count events to showCount and list events to loadList. loadList posts the first page of
 * alerts for that type to the selected city's service and draws the rows with JRJGListRows. The
 * optional delegate receives upgrade clicks and the loading show and hide around each request, and
 * every call to it is null-checked.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.monitor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.JRJGListRows;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.EventBase;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor.MonitorBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor.MonitorListResp;

/**
 * 风险监控三个页面(监控中、待监控、历史)的共同部分：统计数、会员升级、列表、代理
 */
abstract class MonitorBaseController<D extends MonitorBaseController.Delegate> extends BaseController {

    /**
     * 三个页面的代理共有的回调
     */
    public interface Delegate {
        void onUpgradeClick();

        void showLoadding();

        void hideLoadding();
    }

    /**
     * Set through setDelegate after construction and read at each use, so it may stay null.
     */
    D delegate;

    private final String monitorType;
    private final String countKey;
    /**
     * String resource id whose single integer placeholder is filled from bundle.getInt(countKey).
     */
    private final int countFormat;
    /**
     * 监控中页面按预警等级筛选，空为全部
     */
    String level = "";

    MonitorBaseController(Context context, String monitorType, String countKey, int countFormat) {
        super(context);
        this.monitorType = monitorType;
        this.countKey = countKey;
        this.countFormat = countFormat;
        LayoutInflater.from(context).inflate(R.layout.zr_layout_monitor, this);
        // The delegate field is read when the button is clicked, so a delegate set after
        // construction still gets the click.
        findViewById(R.id.monitor_upgrade).setOnClickListener(v -> {
            if (delegate != null) delegate.onUpgradeClick();
        });
    }

    public void setDelegate(D delegate) {
        this.delegate = delegate;
    }

    private void showLoadding() {
        if (delegate != null) delegate.showLoadding();
    }

    private void hideLoadding() {
        if (delegate != null) delegate.hideLoadding();
    }

    /**
     * 条目点击，null 时条目不可点
     */
    Consumer<MonitorBasic> itemClick() {
        // The default null makes every row non-clickable; MonitorController overrides this to
        // forward clicks to its delegate.
        return null;
    }

    /**
     * Any other event type is ignored.
     */
    void hander(EventBase eventMessage) {
        Consts.ControllerEventTypeEnum eventType = eventMessage.getEventType();
        if (eventType == Consts.ControllerEventTypeEnum.REFRESH_MONITOR_DATA_COUNT) {
            showCount(eventMessage.getObj());
        } else if (eventType == Consts.ControllerEventTypeEnum.REFRESH_MONITOR_LIST) {
            loadList();
        }
    }

    /**
     * The bundle must be non-null. A missing key reads as 0, and a missing member flag reads as
     * false, which shows the upgrade entry.
     */
    void showCount(Bundle bundle) {
        ((TextView) findViewById(R.id.monitor_num)).setText(getContext().getString(countFormat, bundle.getInt(countKey)));
        // 非会员显示升级入口
        findViewById(R.id.monitor_upgrade).setVisibility(bundle.getBoolean("monitor_member_status") ? GONE : VISIBLE);
    }

    void loadList() {
        // The request path is appended directly to this URL, so the stored URL must supply any
        // separator.
        String monitorUrl = CacheTool.getInstance().getSelectedCity().getUrl();
        TextView empty = findViewById(R.id.list_empty);
        // With no token or no service URL, no request is made: the empty view shows the login
        // prompt and the rows are cleared.
        if (!isLogin() || TextUtils.isEmpty(monitorUrl)) {
            empty.setText(R.string.jrjg_need_login);
            showList(new ArrayList<>());
            return;
        }
        empty.setText(R.string.jrjg_list_empty);
        Map<String, String> pMap = new LinkedHashMap<>();
        pMap.put("type", monitorType);
        pMap.put("token", getToken());
        pMap.put("pageNum", "1");
        // Only the first page is requested, at 50 rows; this code has no paging.
        pMap.put("pageSize", "50");
        if (!TextUtils.isEmpty(level)) pMap.put("level", level);
        // Loading is shown before the request and hidden in both the success and failure
        // callbacks, which BaseController runs on the main thread.
        showLoadding();
        httpPost(monitorUrl + "alert/company/list", pMap, result -> {
            hander4JsonResult(result, MonitorListResp.class, resp -> {
                if (resp.isRequestSuccess()) {
                    // A null data object or null rows shows an empty list rather than throwing.
                    showList(resp.getData() == null || resp.getData().getRows() == null ? new ArrayList<>() : resp.getData().getRows());
                } else {
                    showToast(resp.getMsg());
                }
            });
            // Runs after the parse call, whatever the response contained.
            hideLoadding();
        }, error -> {
            printLog(error);
            showToast(getString(R.string.base_network_error));
            hideLoadding();
        });
    }

    private void showList(List<MonitorBasic> list) {
        // Each row shows the company name, then level and content joined by two spaces with empty
        // parts dropped; for example level "HIGH" with content "" gives just "HIGH".
        JRJGListRows.fill(findViewById(R.id.list_rows), findViewById(R.id.list_empty), list,
                mb -> new String[]{mb.getCompanyName(), Stream.of(mb.getLevel(), mb.getContent())
                        .filter(s -> !TextUtils.isEmpty(s)).collect(Collectors.joining("  "))},
                itemClick());
    }
}
