/*
 * Financial-institution page that lists demands by type. A row of tab views, one per
 * DemandTypeEnum value, selects the type, and a POST to the selected city's demand/list endpoint
 * fills the list. Loading starts on a tab click or on a REFRESH_DEMAND_LIST event delivered on the
 * main thread; the constructor only marks the default tab. Item clicks and the loading indicator
 * go through the optional delegate. When the user is not logged in or the city has no url, an
 * empty list with a login prompt is shown and nothing is requested.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.demand;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.JRJGListRows;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.DemandControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.demand.DemandBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.GetDemandRecommendByAreaIdResp;

/**
 * 金融机构端需求页：按 DemandTypeEnum 分类的本机构需求列表
 */
public class DemandController extends BaseController {

    private DemandControllerDelegate delegate;
    private Consts.DemandTypeEnum mType = Consts.DemandTypeEnum.DEMAND;
    private ViewGroup mTypes;

    public DemandController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zr_layout_demand, this);
        mTypes = findViewById(R.id.demand_types);
        // 分类标签顺序与 DemandTypeEnum 一致
        for (int i = 0; i < mTypes.getChildCount(); i++) {
            // The child index is used as the enum ordinal, so the layout must not have more tab
            // children than DemandTypeEnum has values.
            Consts.DemandTypeEnum type = Consts.DemandTypeEnum.values()[i];
            mTypes.getChildAt(i).setOnClickListener(v -> {
                // Each listener captures its own loop-local type, so tab i always selects
                // values()[i].
                selectType(type);
                loadDemandList();
            });
        }
        selectType(mType);
    }

    private void selectType(Consts.DemandTypeEnum type) {
        mType = type;
        for (int i = 0; i < mTypes.getChildCount(); i++) {
            // Exactly one tab is marked selected, using the same index-to-ordinal mapping as the
            // constructor.
            mTypes.getChildAt(i).setSelected(i == type.ordinal());
        }
    }

    private void loadDemandList() {
        String cityUrl = CacheTool.getInstance().getSelectedCity().getUrl();
        // 未登录时不请求，提示登录后查看
        if (!isLogin() || TextUtils.isEmpty(cityUrl)) {
            showList(new ArrayList<>(), getString(R.string.jrjg_need_login), mType);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("type", mType.name());
        // Fixes the type at request time, so a tab switch before the response arrives does not
        // change the type passed to these items' clicks.
        Consts.DemandTypeEnum type = mType;
        if (delegate != null) delegate.showLoadding();
        httpPost(cityUrl + "demand/list", params, s -> {
            hander4JsonResult(s, GetDemandRecommendByAreaIdResp.class, resp -> {
                if (resp.isRequestSuccess()) {
                    // A null list from the server is shown as empty, with the empty-list text
                    // instead of the login prompt.
                    showList(resp.getComLoanDemandList() == null ? new ArrayList<>() : resp.getComLoanDemandList(),
                            getString(R.string.jrjg_list_empty), type);
                } else {
                    showToast(resp.getMsg());
                }
            });
            // Runs after the result handler, so the indicator is hidden also when the response
            // reports failure.
            if (delegate != null) delegate.hideLoadding();
        }, error -> {
            printLog(error);
            showToast(getString(R.string.base_network_error));
            if (delegate != null) delegate.hideLoadding();
        });
    }

    private void showList(List<DemandBasic> list, String emptyText, Consts.DemandTypeEnum type) {
        TextView empty = findViewById(R.id.list_empty);
        // The empty-text view receives the message that fits the case (login prompt or empty list)
        // before it is handed to JRJGListRows.fill with the rows container.
        empty.setText(emptyText);
        JRJGListRows.fill(findViewById(R.id.list_rows), empty, list,
                d -> new String[]{d.getComName(), d.getIndustry() + "  " + d.getAddress()},
                d -> {
                    if (delegate != null) delegate.itemOnClick(d, type);
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DemandControllerEventMessage eventMessage) {
        if (eventMessage.getEventType() == Consts.ControllerEventTypeEnum.REFRESH_DEMAND_LIST) {
            // 首页"需求推荐-更多"进入时显示在跟需求
            if ("1".equals(getCacheDataInMemory("show_more_demand"))) {
                cacheDataInMemory("show_more_demand", "");
                selectType(Consts.DemandTypeEnum.DEMAND);
            }
            loadDemandList();
        }
    }

    public void setDelegate(DemandControllerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Implemented by the hosting screen; itemOnClick gets the type that was active when the list
     * was requested.
     */
    public interface DemandControllerDelegate {
        void itemOnClick(DemandBasic demandData, Consts.DemandTypeEnum type);

        void showLoadding();

        void hideLoadding();
    }
}
