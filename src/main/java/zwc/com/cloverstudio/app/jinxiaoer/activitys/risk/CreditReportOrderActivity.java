/*
 * Shows a paged list of credit-report orders fetched from the selected city's server, with
 * pull-to-refresh at the top and load-more at the bottom. Pulls go through refreshData or
 * loadMoreData, which set pageNum and the loadMore flag before loadServerData posts pageNum,
 * pageSize and token as JSON. The response handler replaces or appends adapter rows. loadOver then
 * ends the pull animation, undoes the page step after a failed load-more, shows the empty view
 * after a failed refresh, and dismisses the HUD. Tapping a row opens a detail screen with the
 * row's demand id, progress and creation time.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.risk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import java.util.HashMap;
import java.util.Map;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.risk.adapter.CreditReportOrderListAdapter;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.risksearch.CreditReportOrderBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.risksearch.CreditReportOrderListResp;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

public class CreditReportOrderActivity extends BaseActivity {
    private QMUIPullLayout pull_to_refresh;
    private RecyclerView rcv_data;

    private CreditReportOrderListAdapter orderListAdapter;

    /**
     * Sent as pageSize on every request.
     */
    private int PAGE_SIZE = 10;
    /**
     * One-based page index: reset to 1 on refresh, raised before each load-more, and lowered again
     * by loadOver when that load-more fails.
     */
    private int pageNum = 1;
    /**
     * True while the latest load is a next-page load; loadOver reads it to pick the toast, the
     * empty view or the page rollback.
     */
    private boolean loadMore = false;
    /**
     * Last pull gesture, kept so loadOver can finish it. It stays null until the first pull, so
     * the onResume load neither finishes a gesture nor rolls back pageNum.
     */
    private QMUIPullLayout.PullAction mPullAction;

    @Override
    public int getView() {
        return R.layout.activity_zr_credit_report_order;
    }

    @Override
    public void initView() {
        uiInit();
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {
    }

    /* 数据列表 */
    private void uiInit() {
        //刷新组件
        pull_to_refresh = findViewById(R.id.pull_to_refresh);
        //列表
        rcv_data = findViewById(R.id.rcv_data);
        //适配器
        orderListAdapter = new CreditReportOrderListAdapter(this);
        //布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //绑定数据列表
        rcv_data.setLayoutManager(linearLayoutManager);
        rcv_data.setAdapter(orderListAdapter);
        //下拉刷新 / 上拉加载更多
        pull_to_refresh.setActionListener((pullAction) -> {
            this.mPullAction = pullAction;
            // The top edge reloads from page one and the bottom edge fetches the next page. Any
            // other edge is ignored.
            if (pullAction.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                this.refreshData(false);
            } else if (pullAction.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                this.loadMoreData();
            }
        });
        //条目点击
        orderListAdapter.setOnItemClickListener(new CreditReportOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CreditReportOrderBasic data) {
                Bundle bundle = new Bundle();
                // The demand id is passed as a string under the key "data".
                bundle.putString("data", String.valueOf(data.getDemandId()));
                bundle.putString("coach_demand_status", data.getResolutionProgress());
                bundle.putString("coach_demand_create_time", data.getCreateTime());
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.JRJGCoachDemandDetailActivity", getString(R.string.zr_nav_title_coach_demand_detail), bundle);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page one with the loading HUD, so coming back from the detail screen
        // drops any appended pages.
        this.refreshData(true);
    }

    //加载更多
    private void loadMoreData() {
        this.loadMore = true;
        // The page is raised before the request goes out; a failed load-more is undone in
        // loadOver.
        pageNum++;
        loadServerData(false);
    }

    //刷新数据
    private void refreshData(boolean isFirst) {
        this.loadMore = false;
        pageNum = 1;
        loadServerData(isFirst);
    }

    //加载数据
    private void loadServerData(boolean isFirst) {
        CityItem cityItem = CacheTool.getInstance().getSelectedCity();
        // Requests are built on the selected city's base URL. Without one, nothing is sent and the
        // load ends as failed.
        if (TextUtils.isEmpty(cityItem.getUrl())) {
            showToast(getString(R.string.zr_hint_def_network_error));
            // Passing hasData as true suppresses the "no more data" toast, so only the network
            // hint shows.
            this.loadOver(false, true);
            return;
        }
        Map<String, String> request = new HashMap<>();
        request.put("pageNum", String.valueOf(pageNum));
        request.put("pageSize", String.valueOf(PAGE_SIZE));
        request.put("token", getToken());
        String reqUrl = cityItem.getUrl() + "gmDemand/bankSelectList";
        String request_body = new Gson().toJson(request);
        if (isFirst) {
            getDialogUtils().showHUD(getString(R.string.load_ing));
        }
        // The flag's value at send time is captured, so the callback appends or replaces according
        // to the request that produced it.
        boolean append = loadMore;
        httpPostAsyncWithAppHead(reqUrl, request_body, null, (json) -> {
            SystemUtils.log(json);
            hander4GetCreditReportOrderListResp(json, append);
        }, (msg) -> {
            printLog(msg);
            // A transport failure ends the load as failed: a refresh shows the empty view, and a
            // load-more rolls back its page.
            this.loadOver(false, true);
        });
    }

    //处理响应消息
    private void hander4GetCreditReportOrderListResp(String json, boolean append) {
        hander4JsonResult(json, CreditReportOrderListResp.class, (data) -> {
            if (data.isRequestSuccess()) {
                CreditReportOrderListResp.DataBean dataBean = data.getData();
                // Whether the request was a load-more decides append or replace, even if a newer
                // pull has changed loadMore since.
                if (append) {
                    orderListAdapter.append(dataBean.getRows(), dataBean.hasMore());
                } else {
                    orderListAdapter.setData(dataBean.getRows(), dataBean.hasMore());
                }
                // On a load-more that returned no rows, hasData false triggers the "no more data"
                // toast below.
                this.loadOver(true, dataBean.hasData());
            } else {
                this.loadOver(false, true);
            }
        });
    }

    //加载结束
    private void loadOver(boolean isSuc, boolean hasData) {
        // The gesture and the page rollback are handled only after a pull has happened and the
        // views are bound.
        if (mPullAction != null && pull_to_refresh != null && rcv_data != null) {
            pull_to_refresh.finishActionRun(mPullAction);
            if (!isSuc && loadMore) {
                // This lets the next pull retry the same page. For example, if page 3 fails,
                // pageNum returns to 2 and the next pull asks for 3 again.
                pageNum--;
            }
        }
        if (loadMore && !hasData) {
            showToast("没有更多数据了");
        }
        // Only a failed refresh clears the list to the empty view; a failed load-more keeps the
        // rows already shown.
        if (!isSuc && !loadMore) {
            orderListAdapter.showEmpty();
        }
        // Dismissed on every outcome, including loads that never showed the HUD.
        getDialogUtils().hudDismiss();
    }

}
