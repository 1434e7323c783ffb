/*
 * Home page for the financial-institution role, built in the constructor and loaded at once.
 * httpInit runs on creation, pull-to-refresh and login, and posts for the banner list and the
 * area's user services. It then calls loadLoginData, which fetches recommended demands and, when
 * logged in with a city url, risk-monitor rows. The service response decides which SERVE_BTNS are
 * open, refills the service grid, writes several entry urls into the memory cache and starts the
 * policy and micro-classroom requests, so those two sections depend on it. All clicks go to the
 * optional delegate; an EventBus subscriber reacts to login, logout, resume and unread-count
 * events.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.home;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.adapter.ServiceMenuAdapter;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.HomeControllerWidgetWjt;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.HomeControllerWidgetZxzc;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.JRJGListRows;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.HomeJRJGControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.banner.BannerBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.banner.GetBannerByAreaIdResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.demand.DemandBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event.EventBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event.EventListResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.GetDemandRecommendByAreaIdResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.PoliceListResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.PolicyBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor.MonitorBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor.MonitorListResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.userserve.GetUserServiceByAreaIdResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.userserve.UserServiceBasic;

/**
 * 金融机构端首页：banner、工具栏、业务按钮、用户服务、风险监控、需求推荐、最新政策、微讲堂
 */
public class HomeJRJGController extends BaseController implements ServiceMenuAdapter.OnClickServiceListener {

    /**
     * 首页业务按钮 → 业务类型，及其对应的服务类型 id(与 HomeJRJGActivity 按服务类型 id 的路由一致)
     */
    private static final Object[][] SERVE_BTNS = {
            {R.id.btn_serve_fxsc, Consts.ServeTypeEnum.SERVE_FXSC, 22},
            {R.id.btn_serve_rzxq, Consts.ServeTypeEnum.SERVE_RZXQ, 24},
            {R.id.btn_serve_fxjk, Consts.ServeTypeEnum.SERVE_FXJK, 19},
            {R.id.btn_serve_jrfd, Consts.ServeTypeEnum.SERVE_JRFD, 6},
            {R.id.btn_serve_znhk, Consts.ServeTypeEnum.SERVE_ZNHK, 14},
            {R.id.btn_serve_zhkt, Consts.ServeTypeEnum.SERVE_ZHKT, 23},
            {R.id.btn_serve_all, Consts.ServeTypeEnum.SERVE_ALL, 0}};

    /**
     * Optional; every use checks it for null, and the demand and monitor item clicks are checked
     * inside fillList.
     */
    private HomeJRJGControllerDelegate mDelegate;
    private QMUIPullRefreshLayout mPullRefreshLayout;
    private BGABanner mContentBanner;
    /**
     * Banner records in display order, so a banner position indexes this list; it is empty while
     * the default image is shown.
     */
    private List<BannerBasic> bannerBasics = new ArrayList<>();
    private ServiceMenuAdapter serviceMenuAdapter = new ServiceMenuAdapter();
    /**
     * 按服务类型 id 保存本地区已开通的服务
     */
    private Map<Integer, UserServiceBasic> openServices = new HashMap<>();

    public HomeJRJGController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zr_layout_home_jrjg, this);
        // Must run before httpInit, which uses mPullRefreshLayout and the section widgets.
        uiInit(context);
        httpInit();
    }

    public void setDelegate(HomeJRJGControllerDelegate delegate) {
        mDelegate = delegate;
    }

    private void uiInit(Context context) {
        mPullRefreshLayout = findViewById(R.id.pull_to_refresh);
        mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                // Reloads the whole page; the spinner is stopped by finishLoading once the service
                // request ends, or at once when no city is selected.
                httpInit();
                if (mDelegate != null) mDelegate.homeInRefresh();
            }
        });

        // All four toolbar buttons pass the clicked view itself, so the delegate tells them apart
        // by id.
        Arrays.asList(R.id.btn_location, R.id.btn_xin_xi, R.id.btn_sao_yi_sao, R.id.btn_contact_us).forEach(id ->
                findViewById(id).setOnClickListener(v -> {
                    if (mDelegate != null) mDelegate.toolbarBtnOnClick(v);
                }));
        ((TextView) findViewById(R.id.btn_location)).setText(CacheTool.getInstance().getSelectedCity().getCity());

        mContentBanner = findViewById(R.id.topBanner);
        // Clicks check the position against bannerBasics because the default slide has a position
        // but no record; for example, position 0 with an empty list does nothing.
        mContentBanner.setDelegate((BGABanner.Delegate<FrameLayout, String>) (banner, itemView, model, position) -> {
            // 默认图片时没有 banner 数据
            if (position < bannerBasics.size() && !TextUtils.isEmpty(bannerBasics.get(position).getUrl()) && mDelegate != null) {
                mDelegate.bannerOnClick(bannerBasics.get(position).getUrl());
            }
        });
        mContentBanner.setAdapter((BGABanner.Adapter<FrameLayout, String>) (banner, itemView, model, position) ->
                ((SimpleDraweeView) itemView.findViewById(R.id.sdv_item_fresco_content)).setImageURI(Uri.parse(model)));
        setTopBannerUserDefImg();

        for (Object[] btn : SERVE_BTNS) {
            // btn is a fresh loop variable per button, so each listener passes its own type and
            // service type id.
            findViewById((int) btn[0]).setOnClickListener(v -> serveBtnOnClick((Consts.ServeTypeEnum) btn[1], (int) btn[2]));
        }
        RecyclerView serviceList = findViewById(R.id.service_list);
        serviceList.setLayoutManager(new GridLayoutManager(context, 4));
        serviceMenuAdapter.setListener(this);
        serviceList.setAdapter(serviceMenuAdapter);

        findViewById(R.id.btn_fxjk_more).setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.showFxjkMore();
        });
        findViewById(R.id.btn_xqtj_more).setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.showXqtjMore();
        });
        HomeControllerWidgetZxzc widgetZxzc = findViewById(R.id.group_zxzc);
        widgetZxzc.setDelegate((clickType, policyBasic) -> {
            if (mDelegate == null) return;
            if (clickType == Consts.WidgetClickTypeEnum.MORE_CLICK) {
                mDelegate.showZxzcMore();
            } else {
                mDelegate.showZxzcDetail(String.valueOf(policyBasic.getPolicyId()));
            }
        });
        HomeControllerWidgetWjt widgetWjt = findViewById(R.id.group_wjt);
        widgetWjt.setDelegate(new HomeControllerWidgetWjt.HomeControllerWidgetWjtDelegate() {
            @Override
            public void onShowMoreClick() {
                if (mDelegate != null) mDelegate.showWjtMore();
            }

            @Override
            public void onItemClick(int actId, boolean isEnd) {
                if (mDelegate != null) mDelegate.showWjtDetail(actId, isEnd);
            }
        });
    }

    private void serveBtnOnClick(Consts.ServeTypeEnum type, int serviceTypeId) {
        if (mDelegate == null) return;
        // Looked up by service type id; SERVE_ALL with no open service under its id is sent an
        // empty target url.
        UserServiceBasic service = openServices.get(serviceTypeId);
        // "全部" 一直可点；其余按钮在本地区未开通对应服务时提示未开通
        if (type == Consts.ServeTypeEnum.SERVE_ALL || service != null) {
            mDelegate.serveBtnOnClick(type, service == null ? "" : service.getEntry());
        } else {
            mDelegate.serveNotOpen(type);
        }
    }

    @Override
    public void onClickService(View view, UserServiceBasic serviceBasic, int position) {
        // Grid items go to the overload that takes the whole service record instead of a type and
        // url.
        if (mDelegate != null) mDelegate.serveBtnOnClick(serviceBasic);
    }

    private void setTopBannerUserDefImg() {
        String defImg = "res://" + getContext().getPackageName() + "/" + R.drawable.banner_default;
        mContentBanner.setData(R.layout.item_topbanner, Arrays.asList(defImg), null);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // --------------------------------------------- Network method ----------------------------------------------------

    private void httpInit() {
        CityItem city = CacheTool.getInstance().getSelectedCity();
        // Without a selected city nothing is requested, and the pull-to-refresh spinner is stopped
        // here so it does not keep spinning.
        if (TextUtils.isEmpty(city.getCity())) {
            mPullRefreshLayout.finishRefresh();
            return;
        }
        Map<String, String> params = areaParams();
        // The banner and service requests both send the cached user role.
        params.put("userSourceType", getCacheDataInDisk("selected_user_role"));
        params.put("type", Consts.BannerEnum.HOME);
        // Banner errors are only logged, and the banner keeps what it showed before.
        httpPost("https://app.service.example/app/app/getByAreaBanner", params, this::hander4GetBannerByAreaIdResp, this::printLog);

        Map<String, String> params2 = areaParams();
        params2.put("usertype", "1");
        params2.put("userSourceType", getCacheDataInDisk("selected_user_role"));
        httpPost("https://app.service.example/app/app/getUserServiceByAreaId", params2, s -> {
            hander4GetUserServiceByAreaIdResp(s);
            // Only the service request ends the loading state, on success and on error; the banner
            // and list requests do not.
            finishLoading();
        }, s -> {
            printLog(s);
            finishLoading();
        });
        // Starts at once, alongside the two posts above; its requests do not wait for the service
        // response.
        loadLoginData();
    }

    /**
     * 需求推荐和(登录后)风险监控
     */
    private void loadLoginData() {
        CityItem city = CacheTool.getInstance().getSelectedCity();
        Map<String, String> params = areaParams();
        params.put("token", getToken());
        httpPost("https://app.service.example/app/app/getDemandRecommendByAreaId", params, s ->
                hander4JsonResult(s, GetDemandRecommendByAreaIdResp.class, resp -> {
                    List<DemandBasic> list = resp.isRequestSuccess() && resp.getComLoanDemandList() != null
                            ? resp.getComLoanDemandList() : new ArrayList<>();
                    // At most three demands are shown, and a failed or empty response hides the
                    // section through fillList.
                    fillList(R.id.group_xqtj, R.id.list_xqtj, list.stream().limit(3).collect(Collectors.toList()),
                            d -> new String[]{d.getComName(), d.getIndustry() + "  " + d.getAddress()},
                            d -> mDelegate.showXqtjDetail(d, Consts.DemandTypeEnum.DEMAND));
                }), this::printLog);

        // 风险监控需要登录
        if (!isLogin() || TextUtils.isEmpty(city.getUrl())) {
            // When logged out, the section is hidden and no request is sent; old rows remain in
            // the hidden list until the next fill.
            findViewById(R.id.group_fxjk).setVisibility(GONE);
            return;
        }
        // LinkedHashMap keeps the parameters in the order type, token, pageNum, pageSize; a page
        // size of 3 matches the three home rows.
        Map<String, String> pMap = new LinkedHashMap<>();
        pMap.put("type", Consts.MonitorTypeEnum.MONITOR);
        pMap.put("token", getToken());
        pMap.put("pageNum", "1");
        pMap.put("pageSize", "3");
        httpPost(city.getUrl() + "alert/company/list", pMap, s ->
                hander4JsonResult(s, MonitorListResp.class, resp -> {
                    List<MonitorBasic> list = resp.isRequestSuccess() && resp.getData() != null && resp.getData().getRows() != null
                            ? resp.getData().getRows() : new ArrayList<>();
                    fillList(R.id.group_fxjk, R.id.list_fxjk, list,
                            m -> new String[]{m.getCompanyName(), m.getLevel() + "  " + m.getContent()},
                            m -> mDelegate.showFxjkDetail(m));
                }), this::printLog);
    }

    /**
     * 用列表数据填充首页的小组件，空列表时隐藏组件
     */
    private <T> void fillList(int groupId, int listId, List<T> list, Function<T, String[]> texts, Consumer<T> onClick) {
        // No empty-text view is passed; an empty list hides the whole group instead.
        JRJGListRows.fill(findViewById(listId), null, list, texts, item -> {
            if (mDelegate != null) onClick.accept(item);
        });
        // Visibility follows the list passed in; for example, zero monitor rows hides group_fxjk.
        findViewById(groupId).setVisibility(list.isEmpty() ? GONE : VISIBLE);
    }

    private void finishLoading() {
        mPullRefreshLayout.finishRefresh();
        // hideLoadding is also called when showLoadding was not, for example after
        // pull-to-refresh.
        if (mDelegate != null) mDelegate.hideLoadding();
    }

    private void hander4GetBannerByAreaIdResp(String s) {
        hander4JsonResult(s, GetBannerByAreaIdResp.class, resp -> {
            // Cleared first, so a response without banners falls back to the default image and
            // click positions cannot hit stale records.
            bannerBasics.clear();
            if (resp.getAreaBannerList() != null) bannerBasics.addAll(resp.getAreaBannerList());
            if (bannerBasics.isEmpty()) {
                setTopBannerUserDefImg();
            } else {
                // Models are the image urls in the same order as bannerBasics, which keeps click
                // positions aligned with records.
                mContentBanner.setData(R.layout.item_topbanner,
                        bannerBasics.stream().map(BannerBasic::getBannerUrl).collect(Collectors.toList()), null);
            }
        });
    }

    private void hander4GetUserServiceByAreaIdResp(String s) {
        hander4JsonResult(s, GetUserServiceByAreaIdResp.class, resp -> {
            List<UserServiceBasic> userServiceList = resp.getUserServiceList();
            // A null list leaves the previous cache, buttons, grid and sections untouched.
            if (userServiceList == null) return;
            // 主页读取的地址：每次按本地区的服务重新缓存，未开通的清空
            Map<Integer, String> urlKeys = new HashMap<>();
            urlKeys.put(19, "service_fxjk_url");
            urlKeys.put(20, "service_fxjk_detail_url");
            urlKeys.put(11, "serve_zxzc_target_url");
            urlKeys.put(5, "all_zxzc_target_url");
            // Every mapped key is reset to an empty string before refilling, so a service the area
            // no longer lists cannot leave its old url behind.
            urlKeys.values().forEach(k -> cacheDataInMemory(k, ""));
            cacheDataInMemory("service_fxjk_title", "");
            openServices.clear();
            userServiceList.forEach(service -> {
                String entry = service.getEntry() == null ? "" : service.getEntry();
                if (urlKeys.containsKey(service.getServiceTypeId())) {
                    // Urls are cached for every listed service in the map, enabled or not; only
                    // enabled ones enter openServices.
                    cacheDataInMemory(urlKeys.get(service.getServiceTypeId()), entry);
                }
                // The title comes from service type 19 regardless of its enable flag.
                if (service.getServiceTypeId() == 19) cacheDataInMemory("service_fxjk_title", service.getServiceName());
                // A later record with the same type id replaces an earlier one.
                if (Consts.SERVICE_OPEN.equals(service.getEnable())) openServices.put(service.getServiceTypeId(), service);
            });
            // 已开通的业务按钮正常显示，未开通的变淡
            for (Object[] btn : SERVE_BTNS) {
                // Open buttons get full opacity and closed ones 0.4; SERVE_ALL always stays full
                // because its click is always allowed.
                findViewById((int) btn[0]).setAlpha(btn[1] == Consts.ServeTypeEnum.SERVE_ALL || openServices.containsKey(btn[2]) ? 1f : 0.4f);
            }
            // 服务菜单只列出首页按钮之外的已开通服务
            List<Integer> btnTypes = Arrays.stream(SERVE_BTNS).map(b -> (Integer) b[2]).collect(Collectors.toList());
            serviceMenuAdapter.setData(openServices.values().stream()
                    .filter(service -> !btnTypes.contains(service.getServiceTypeId())).collect(Collectors.toList()));

            // The policy section uses open service type 10 and the micro-classroom uses type 7; a
            // closed or missing service passes null, which hides its section.
            UserServiceBasic policy = openServices.get(10);
            httpGetZxzcData(policy == null ? null : policy.getEntry());
            UserServiceBasic event = openServices.get(7);
            httpGetWjt(event == null ? null : event.getEntry());
        });
    }

    /**
     * 最新政策，取前 3 条
     */
    private void httpGetZxzcData(String url) {
        HomeControllerWidgetZxzc widgetZxzc = findViewById(R.id.group_zxzc);
        if (TextUtils.isEmpty(url)) {
            widgetZxzc.setVisibility(GONE);
            return;
        }
        // Posts a fixed JSON body asking for page 1, size 3, with an empty category.
        httpPost(url, "{\"pageNum\":\"1\",\"pageSize\":\"3\",\"category\":\"\"}", s ->
                hander4JsonResult(s, PoliceListResp.class, resp -> {
                    List<PolicyBasic> rows = resp.isRequestSuccess() && resp.getData() != null && resp.getData().getRows() != null
                            ? resp.getData().getRows().stream().limit(3).collect(Collectors.toList()) : new ArrayList<>();
                    widgetZxzc.update(rows);
                    widgetZxzc.setVisibility(rows.isEmpty() ? GONE : VISIBLE);
                }, e -> widgetZxzc.setVisibility(GONE)), this::printLog);
    }

    /**
     * 微讲堂，显示第一个活动
     */
    private void httpGetWjt(String entry) {
        HomeControllerWidgetWjt widget = findViewById(R.id.group_wjt);
        String osMhUrl = CacheTool.getInstance().getSelectedCity().getOsMhUrl();
        // The entry is never requested; it only gates the call, which goes to the city's osMhUrl.
        if (TextUtils.isEmpty(entry) || TextUtils.isEmpty(osMhUrl)) {
            widget.setVisibility(GONE);
            return;
        }
        httpGet(osMhUrl + "index/selectFiActivityList?pageNum=1", s ->
                hander4JsonResult(s, EventListResp.class, resp -> {
                    if (resp.isRequestSuccess() && resp.getData() != null && resp.getData().getPageResult() != null
                            && resp.getData().getPageResult().getRows() != null && !resp.getData().getPageResult().getRows().isEmpty()) {
                        EventBasic eventBasic = resp.getData().getPageResult().getRows().get(0);
                        // Makes the image path absolute in place by prefixing the nginx address
                        // before the widget receives the record.
                        eventBasic.setActivity_image(resp.getData().getNginxAddress() + eventBasic.getActivity_image());
                        widget.setData(eventBasic);
                        widget.setVisibility(VISIBLE);
                    } else {
                        widget.setVisibility(GONE);
                    }
                }, e -> widget.setVisibility(GONE)), this::printLog);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------- EventBus --------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeJRJGControllerEventMessage eventMessage) {
        Consts.ControllerEventTypeEnum eventType = eventMessage.getEventType();
        if (eventType == Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM) {
            // Badge text comes from "msg_num" in the event object, or an empty string when the
            // object is null.
            showBadge(R.id.btn_xin_xi, eventMessage.getObj() == null ? "" : eventMessage.getObj().getString("msg_num", ""));
        } else if (eventType == Consts.ControllerEventTypeEnum.USER_LOGIN) {
            // 登录后整页重新加载，服务列表返回时关闭加载框
            if (mDelegate != null) mDelegate.showLoadding();
            httpInit();
        } else if (eventType == Consts.ControllerEventTypeEnum.USER_LOGOUT) {
            showBadge(R.id.btn_xin_xi, "");
            // Logout reloads only the login-dependent part: demands are fetched again and the
            // monitor section is hidden once isLogin reports false.
            loadLoginData();
        } else if (eventType == Consts.ControllerEventTypeEnum.ACTIVITY_ON_RESUME) {
            // Returning to the activity refreshes demands and monitors without reloading banners
            // or services.
            loadLoginData();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------- interface -------------------------------------------------------

    public interface HomeJRJGControllerDelegate {
        void bannerOnClick(String url);

        void toolbarBtnOnClick(View view);

        /**
         * targetUrl is the open service's entry, or an empty string for SERVE_ALL without one.
         */
        void serveBtnOnClick(Consts.ServeTypeEnum type, String targetUrl);

        void serveBtnOnClick(UserServiceBasic data);

        /**
         * Called for a home button whose service type is not open in the selected area.
         */
        void serveNotOpen(Consts.ServeTypeEnum type);

        void showFxjkMore();

        void showFxjkDetail(MonitorBasic data);

        void showXqtjMore();

        void showXqtjDetail(DemandBasic detailData, Consts.DemandTypeEnum type);

        void showZxzcMore();

        void showWjtMore();

        void showWjtDetail(int id, boolean isEnd);

        void showZxzcDetail(String id);

        void homeInRefresh();

        void showLoadding();

        void hideLoadding();
    }
}
