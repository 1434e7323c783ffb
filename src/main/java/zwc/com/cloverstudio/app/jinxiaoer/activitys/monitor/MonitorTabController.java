/*
 * Hosts a three-tab monitoring screen, with a QMUI tab strip bound to a view pager whose pages are
 * three child controllers built once and kept in a map. Child callbacks pass through small relay
 * objects to one outer delegate. Refreshes travel over EventBus: selecting a page posts a
 * list-refresh message to that page's controller, and a statistics request sends one count bundle
 * to all three. The layout must be inflated before tab setup runs, and registerEvent starts the
 * first statistics load and registers the children.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.monitor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MonitorControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MonitorHistoryControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MonitorTabControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MonitorWaitControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor.MonitorBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor.MonitorCountDataResp;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

public class MonitorTabController extends BaseController {

    private MEventHander mEventHander = new MEventHander();

    /**
     * Outer listener that may stay null, so every relay below checks it before forwarding, and
     * callbacks raised before setDelegate are dropped.
     */
    private MonitorTabControllerDelegate delegate;

    /**
     * Filled once in tabInit with one controller per tab key. The pager adapter reads its pages
     * from here, so each page instance lives as long as this view and keeps its state when swiped
     * out.
     */
    private HashMap<Consts.PagerEnum, BaseController> mPages;

    private QMUIViewPager mViewPager;

    /**
     * Relays all four callbacks of the first-tab controller; its item click reaches the outer
     * delegate as monitorItemOnClick.
     */
    private MonitorController.MonitorControllerDelegate delegate4Mc = new MonitorController.MonitorControllerDelegate() {

        @Override
        public void onUpgradeClick() {
            if(delegate != null){
                delegate.onUpgradeClick();
            }
        }

        @Override
        public void itemOnClick(MonitorBasic mb) {
            if(delegate != null){
                delegate.monitorItemOnClick(mb);
            }
        }

        @Override
        public void showLoadding() {
            if(delegate != null){
                delegate.showLoadding();
            }
        }

        @Override
        public void hideLoadding() {
            if(delegate != null){
                delegate.hideLoadding();
            }
        }
    };

    /**
     * Relays upgrade and loading callbacks of the pending-tab controller; no item click is
     * forwarded from this page.
     */
    private MonitorWaitController.MonitorWaitControllerDelegate delegate4Mwc = new MonitorWaitController.MonitorWaitControllerDelegate(){
        @Override
        public void onUpgradeClick() {
            if(delegate != null){
                delegate.onUpgradeClick();
            }
        }

        @Override
        public void showLoadding() {
            if(delegate != null){
                delegate.showLoadding();
            }
        }

        @Override
        public void hideLoadding() {
            if(delegate != null){
                delegate.hideLoadding();
            }
        }
    };

    /**
     * Relays the history-tab controller's upgrade and loading callbacks, the same three as the
     * pending tab.
     */
    private MonitorHistoryController.MonitorHistoryControllerDelegate delegate4Mhc = new MonitorHistoryController.MonitorHistoryControllerDelegate() {
        @Override
        public void onUpgradeClick() {
            if(delegate != null){
                delegate.onUpgradeClick();
            }
        }

        @Override
        public void showLoadding() {
            if(delegate != null){
                delegate.showLoadding();
            }
        }

        @Override
        public void hideLoadding() {
            if(delegate != null){
                delegate.hideLoadding();
            }
        }
    };

    public MonitorTabController(Context context) {
        super(context);

        // Inflates into this view first, because tabInit looks up the tab strip and the pager by
        // id in this layout.
        LayoutInflater.from(context).inflate(R.layout.zr_layout_monitor_tab, this);

        tabInit();
    }

    @Override
    public void registerEvent() {
        // The guard makes repeated calls harmless: children are registered and statistics are
        // fetched only on the change from unregistered to registered, so a second call sends no
        // second request.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
            if(mPages != null && mPages.size() > 0){
                mPages.values().forEach(bc -> {bc.registerEvent();});
            }
            loadMonitorCountData();
        }
    }

    @Override
    public void unregisterEvent() {
        // Unlike registration this has no isRegistered guard, and it also unregisters every child
        // page.
        EventBus.getDefault().unregister(this);
        if(mPages != null && mPages.size() > 0){
            mPages.values().forEach(bc -> {bc.unregisterEvent();});
        }
    }

    private void tabInit(){
        QMUITabSegment tabSegment = findViewById(R.id.tabs);

        int space = QMUIDisplayHelper.dp2px(getContext(), 16);
        // Uses a 2dp-high indicator. Fixed mode spreads the three tabs across the width, with 16dp
        // padding at both ends.
        tabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true));
        tabSegment.setMode(QMUITabSegment.MODE_FIXED);
        tabSegment.setItemSpaceInScrollMode(space);
        tabSegment.setPadding(space, 0, space, 0);

        QMUITabBuilder builder = tabSegment.tabBuilder();

        // The builder is reused: the 14sp text size and centered gravity set once carry over, and
        // only the label changes before each build.
        builder.setTextSize(QMUIDisplayHelper.sp2px(getContext(), 14),
                QMUIDisplayHelper.sp2px(getContext(), 14)).
                setDynamicChangeIconColor(false).setGravity(Gravity.CENTER);
        QMUITab tab1 = builder.setText("监控中").build(getContext());
        QMUITab tab2 = builder.setText("待监控").build(getContext());
        QMUITab tab3 = builder.setText("历史").build(getContext());
        tabSegment.addTab(tab1).addTab(tab2).addTab(tab3);

        // Created before setAdapter, so getCount never reads a null map.
        mPages = new HashMap<Consts.PagerEnum, BaseController>();
        MonitorController mc = new MonitorController(getContext());
        mc.setDelegate(delegate4Mc);
        mPages.put(Consts.PagerEnum.TAB1, mc);
        MonitorWaitController mwc = new MonitorWaitController(getContext());
        mwc.setDelegate(delegate4Mwc);
        mPages.put(Consts.PagerEnum.TAB2, mwc);
        MonitorHistoryController mhc = new MonitorHistoryController(getContext());
        mhc.setDelegate(delegate4Mhc);
        mPages.put(Consts.PagerEnum.TAB3, mhc);

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);

        // Passing false keeps the three tabs built above rather than taking titles from the
        // adapter, which defines none.
        tabSegment.setupWithViewPager(mViewPager, false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page switch asks only the newly shown controller to reload its list.
                refreshPageData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // -----------------------------------------------------------------------------------------------------------------
    // --------------------------------------------- Network method ----------------------------------------------------

    private void loadMonitorCountData(){
        // Base URL of the selected city. If it is null or empty, no request is made and no count
        // message is posted.
        String monitorUrl = CacheTool.getInstance().getSelectedCity().getUrl();
        if(TextUtils.isEmpty(monitorUrl)){
            return;
        }

        // Form parameters kept in insertion order: type fixed to "1", then the session token.
        Map pMap = new LinkedHashMap();
        pMap.put("type", "1");
        pMap.put("token", getToken());
        // The endpoint path is appended directly, so the base URL is expected to end with a
        // separator.
        httpPost(monitorUrl + "alert/company/statistics", pMap, result -> {
            SystemUtils.log(result);
            hander4JsonResult(result, MonitorCountDataResp.class,  resp -> {
                if(resp.isRequestSuccess()){
                    // One bundle carries all eight counts. Key names differ from the response
                    // getters: monitor_wait_num comes from getSurplusCom, monitor_action_num from
                    // getHistory_total and monitor_all_num from getLevel_count.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("monitor_member_status", resp.getData().isMember());
                    bundle.putInt("monitor_num", resp.getData().getTotal_count());
                    bundle.putInt("monitor_wait_num", resp.getData().getSurplusCom());
                    bundle.putInt("monitor_action_num", resp.getData().getHistory_total());
                    bundle.putInt("monitor_all_num", resp.getData().getLevel_count());
                    bundle.putInt("monitor_high_num", resp.getData().getHigh_count());
                    bundle.putInt("monitor_middle_num", resp.getData().getMiddle_count());
                    bundle.putInt("monitor_low_num", resp.getData().getLow_count());
                    // 给 Controller 发送刷新消息
                    EventBus.getDefault().post(
                            new MonitorControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_DATA_COUNT)
                    );
                    // The same bundle instance goes to all three page controllers, each through
                    // its own message type, so every page reads identical counts.
                    EventBus.getDefault().post(
                            new MonitorWaitControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_DATA_COUNT)
                    );
                    EventBus.getDefault().post(
                            new MonitorHistoryControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_DATA_COUNT)
                    );
                }else{
                    // A failed response shows the server's own message. Transport errors reach the
                    // error callback below and show the generic network string instead.
                    showToast(resp.getMsg());
                }
            }, null);
        }, error -> {
            SystemUtils.log(error);
            showToast(getString(R.string.base_network_error));
        });
    }

    /**
     * Indexes 0, 1 and 2 match the tab order built in tabInit (monitoring, pending, history), and
     * any other index posts nothing. The messages carry no bundle because a list refresh needs no
     * data.
     */
    private void refreshPageData(int index){
        if(index == 0){
            EventBus.getDefault().post(
                    new MonitorControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_LIST)
            );
        }else if(index == 1){
            EventBus.getDefault().post(
                    new MonitorWaitControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_LIST)
            );
        }else if(index == 2){
            EventBus.getDefault().post(
                    new MonitorHistoryControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_LIST)
            );
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------- EventBus --------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MonitorTabControllerEventMessage eventMessage) {
        // Delivered on the main thread, which lets the handler read the pager's current item
        // directly.
        mEventHander.hander(eventMessage);
    }

    class MEventHander {

        /**
         * Event types other than the two checked here are ignored. Both handled paths end in a
         * fresh statistics request.
         */
        void hander(MonitorTabControllerEventMessage eventMessage){
            Consts.ControllerEventTypeEnum eventType = eventMessage.getEventType();
            if(eventType == Consts.ControllerEventTypeEnum.REFRESH_MONITOR_LIST){
                // 根据当前展示的 page 数据 发送 刷新消息
                refreshPageData(mViewPager.getCurrentItem());
                // 刷新统计数据
                loadMonitorCountData();
            }else if(eventType == Consts.ControllerEventTypeEnum.REFRESH_MONITOR_DATA_COUNT){
                loadMonitorCountData();
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // ------------------------------------------------ set & get ------------------------------------------------------

    public void setDelegate(MonitorTabControllerDelegate delegate) {
        // Can be set after construction; until then the relays discard callbacks.
        this.delegate = delegate;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------- interface -------------------------------------------------------

    public interface MonitorTabControllerDelegate{
        /**
         * Raised by any of the three pages.
         */
        void onUpgradeClick();
        /**
         * Only the first-tab controller forwards item clicks.
         */
        void monitorItemOnClick(MonitorBasic mb);
        /**
         * Loading show and hide requests can come from any page.
         */
        void showLoadding();
        void hideLoadding();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------- PagerAdapter -----------------------------------------------------

    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        // Stays zero until notifyDataSetChanged first runs. While it is zero, getItemPosition
        // reports every page as gone, so the pager rebuilds them.
        private int mChildCount = 0;

        @Override
        public int getCount() {
            // Three once tabInit has filled the map.
            return mPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position is turned into a tab key, and the stored controller itself is added as
            // the page view and returned as the page object; no new view is created.
            BaseController bc = mPages.get(Consts.PagerEnum.getPagerFromPositon(position));
            container.addView(bc, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return bc;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The controller stays in mPages and is added again when the
            // page is next instantiated.
            container.removeView((View)object);
        }

        @Override
        public int getItemPosition(Object object) {
            // For example, before any notifyDataSetChanged call mChildCount is 0 and POSITION_NONE
            // is returned. After a call with three pages it is 3, and the default answer is used.
            if(mChildCount == 0){
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Records the page count before the pager re-queries item positions, so
            // getItemPosition sees the updated value.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // An identity check is enough because instantiateItem returns the view itself as the
            // page key.
            return v == o;
        }
    };

}
