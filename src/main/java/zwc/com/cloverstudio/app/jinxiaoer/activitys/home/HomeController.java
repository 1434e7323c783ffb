/*
 * Builds the home screen from an inflated layout: a location and message header, a top image
 * banner, four fixed service buttons, a list of enabled services, and content widgets. A
 * pull-to-refresh, or a location change, loads the selected city's banners, service list and
 * service phone, and the service-list response starts the further widget loads and decides which
 * service buttons open. HomeControllerEventMessage events from EventBus feed stored JSON to the
 * same response handlers, and they also update the location label and the unread badge. Clicks are
 * never acted on here; they are forwarded to the HomeControllerDelegate set through setDelegate.
 * registerEvent must be called before any events arrive.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.home;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.bgabanner.BGABanner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.corelibs.utils.DataTool;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.adapter.ServiceMenuAdapter;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.HomeControllerWidgetGxjx;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.HomeControllerWidgetWjt;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.HomeControllerWidgetZqyx;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.HomeControllerWidgetZxzc;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.ClassroomControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.HomeControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.banner.BannerBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.banner.GetBannerByAreaIdResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event.EventBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event.EventListResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.FinancialBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.FinancialResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.PoliceListResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.PolicyBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.ServicePhone;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.ServicePhoneByAreaIdResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.userserve.GetUserServiceByAreaIdResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.userserve.UserServiceBasic;
import zwc.com.cloverstudio.app.jinxiaoer.libs.ImageTextButton;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

/**
 * A home-screen view that only renders server responses and reports every user action through
 * HomeControllerDelegate. It is also the tap listener for the enabled-services list.
 */
public class HomeController extends BaseController implements ServiceMenuAdapter.OnClickServiceListener {
    /**
     * Set in initPullRefreshLayout. A location change also uses it to start a refresh in code
     * rather than by a user pull.
     */
    QMUIPullRefreshLayout mPullRefreshLayout;
    RecyclerView service_list;
    /**
     * Stays null until setDelegate is called, so most call sites check it before forwarding.
     */
    private HomeControllerDelegate mDelegate;
    private int mDiffRecyclerViewSaveStateId = QMUIViewHelper.generateViewId();
    /**
     * Holds each currently locked service button, keyed by its visible label and mapped to its
     * view id. The service-list handler matches server service names against these keys to decide
     * what to unlock. If two buttons share a label, the later put wins.
     */
    private Map<String, Integer> lockedLabelIdMap = new HashMap<>();
    /**
     * Holds every service from the last service-list response, enabled or not, keyed by service
     * type id. If two services share a type id, the later one replaces the earlier.
     */
    private Map<Integer, UserServiceBasic> integerUserServiceBasicMap = new HashMap<>();
    /**
     * Prefix for product detail links, taken from the first enabled service of type 9. It stays
     * empty until such a service arrives and is not reset by later responses that lack one.
     */
    private String mZqyxxqUrl = "";
    private MEventHander mEventHander = new MEventHander();
    private String policyDetailUrlKey = "最新政策详情";
    /**
     * Prefix for policy detail links, taken from the first enabled service of type 11. Item clicks
     * in the policy widget are ignored while it is empty.
     */
    private String policyDetailUrl = "";

    public HomeController(Context context) {
        super(context);

        // Inflating with this view as the root attaches the layout to it, which is why the later
        // findViewById calls on this view find the child widgets.
        View rootView = LayoutInflater.from(context).inflate(R.layout.zr_layout_home, this);
        uiInit(context, rootView);
    }

    public void setDelegate(HomeControllerDelegate delegate) {
        mDelegate = delegate;
    }

    private void uiInit(Context context, View rootView) {
        // Field initializers that appear further down, such as serviceMenuAdapter, bannerBasics
        // and the click listeners, run right after super(context), so they are already set when
        // these steps use them.
        initPullRefreshLayout(rootView);
        initHeaderBar(rootView);
        initTopBanner(context, rootView);


        HomeControllerWidgetZqyx homeControllerWidgetZqyx =
                findViewById(R.id.home_widget_zqyx);
        homeControllerWidgetZqyx.setDelegate(widgetZqyxDelegate);

        service_list = findViewById(R.id.service_list);
        serviceMenuAdapter.setListener(this);
        service_list.setAdapter(serviceMenuAdapter);

        initGqjxWidget(rootView);
        // All four service buttons share one listener, which tells them apart by view id.
        Arrays.asList(R.id.btn_serve_1, R.id.btn_serve_2, R.id.btn_serve_3, R.id.btn_serve_4)
                .forEach(id -> findViewById(id).setOnClickListener(serveBtnOnClick));
        HomeControllerWidgetZxzc homeControllerWidgetZxzc =
                findViewById(R.id.group_zxzc);
        homeControllerWidgetZxzc.setDelegate(widgetZxzcDelegate);

        HomeControllerWidgetWjt homeControllerWidgetWjt =
                findViewById(R.id.group_wjt);
        homeControllerWidgetWjt.setDelegate(widgetWjtDelegate);

        // This only sets the initial label from the cached city; later changes arrive through
        // LOCATION_CHANGE events.
        CityItem city = CacheTool.getInstance().getSelectedCity();
        TextView btnLocation = findViewById(R.id.btn_location);
        btnLocation.setText(city.getCity());

    }

    private void initPullRefreshLayout(View rootView) {
        mPullRefreshLayout = rootView.findViewById(R.id.pull_to_refresh);
        // 设置下拉刷新监听器
        mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                // 刷新数据
                httpInit(false);
                // Refreshing passes false so the service phone is always fetched again instead of
                // being skipped when a copy is in memory.
                if (mDelegate != null)
                    mDelegate.homeInRefresh();
                // The spinner is closed after a fixed 2000 ms, whether or not the requests started
                // above have answered.
                mPullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshLayout.finishRefresh();
                    }
                }, 2000);

            }
        });
    }


    /**
     * All four header buttons share one listener that hands the clicked view to the delegate, so
     * the delegate must tell them apart by the view.
     */
    private void initHeaderBar(View rootView) {
        View locationButton = rootView.findViewById(R.id.btn_location);
        View contactBtn = rootView.findViewById(R.id.btn_contact_us);
        View btnSaoYiSao = rootView.findViewById(R.id.btn_sao_yi_sao);
        View btnXinxi = rootView.findViewById(R.id.btn_xin_xi);
        locationButton.setOnClickListener(mOnClickListener);
        contactBtn.setOnClickListener(mOnClickListener);
        btnSaoYiSao.setOnClickListener(mOnClickListener);
        btnXinxi.setOnClickListener(mOnClickListener);
    }

    private void initGqjxWidget(View rootView) {
        HomeControllerWidgetGxjx gxjx = rootView.findViewById(R.id.group_gqjx);
    }

    private BGABanner mContentBanner;

    /**
     * The banner shows image URI strings as its models. A click maps its position back into
     * bannerBasics, so that list must stay in the same order as the URL list given to setData.
     */
    private void initTopBanner(Context context, View rootView) {
        mContentBanner = rootView.findViewById(R.id.topBanner);
        mContentBanner
                .setDelegate(new BGABanner.Delegate<FrameLayout, String>() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, FrameLayout itemView,
                                                  String model, int position) {
                        // While the placeholder image is shown, bannerBasics is empty, so a tap on
                        // the placeholder does nothing.
                        if (bannerBasics.size() == 0) return;
                        BannerBasic bannerBasic = bannerBasics.get(position);
                        if (!TextUtils.isEmpty(bannerBasic.getUrl()) && mDelegate != null) {
                            mDelegate.bannerOnClick(bannerBasic.getUrl());
                        }
                    }
                });
        mContentBanner
                .setAdapter(new BGABanner.Adapter<FrameLayout, String>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, FrameLayout itemView,
                                               String model, int position) {
                        SimpleDraweeView simpleDraweeView = itemView
                                .findViewById(R.id.sdv_item_fresco_content);
                        simpleDraweeView.setImageURI(Uri
                                .parse(model));
                    }
                });

        // Shows a placeholder until the first banner response replaces it.
        setTopBannerUserDefImg(context);
    }


    /**
     * When cacheData is true, the service phone request is skipped if a value is already stored in
     * memory under "servicePhone". When it is false, that request always runs.
     */
    private void httpInit(boolean cacheData) {

        CityItem city = CacheTool.getInstance().getSelectedCity();
        // With no selected city name, no request is made and every widget keeps what it showed
        // before.
        if (TextUtils.isEmpty(city.getCity())) return;

        // The three requests are independent and their responses can arrive in any order, since no
        // handler waits for another.
        httpGetBannerByAreaid(city);
        httpGetUserServiceByAreaid(city);
        if (cacheData) {
            String servicePhone = getCacheDataInMemory("servicePhone");
            if (TextUtils.isEmpty(servicePhone))
                httpGetServicePhoneByAreaId(city);
        } else {
            httpGetServicePhoneByAreaId(city);
        }
    }

    private void httpGetServicePhoneByAreaId(CityItem city) {
        String url = "https://app-server.example/app/app/getServicePhoneByAreaId";
        Map params = new HashMap();
        // The city id is sent as a decimal string, so id 11 becomes "11".
        params.put("areaId", String.valueOf(city.getId()));
        httpPost(url, params, s -> {
            hander4JsonResult(s, ServicePhoneByAreaIdResp.class, resp -> {
                ServicePhone servicePhone = resp.getServicePhone();
                // Stores the phone as JSON under the memory key that httpInit checks when
                // cacheData is true.
                cacheDataInMemory("servicePhone", new Gson().toJson(servicePhone));
            });
        }, s -> {

        });
    }

    /**
     * 根据地区id查询用户业务开通列表
     */
    private void httpGetUserServiceByAreaid(CityItem city) {
        String url = "https://app-server.example/app/app/getUserServiceByAreaId";
        Map params = new HashMap();
        params.put("areaId", String.valueOf(city.getId()));
        params.put("usertype", "1");
        // Fresh responses go through the same handler that INIT_UI_GetUserServiceByAreaIdResp
        // events use, so live and stored data are processed identically.
        httpPost(url, params, s -> hander4GetUserServiceByAreaIdResp(s),
                s -> {
                    System.out.println(s);
                });
    }


    /**
     * 根据地区获取微讲堂
     */
    private void httpGetWjt(CityItem city) {
        // Requests run only when the stored status flag is "1" and the city has an osMhUrl. The
        // user-service handler writes this flag under the same key just before calling here.
        String eventStatus = getCacheDataInDisk("selected_city_event_status");
        if ("1".equals(eventStatus) && !TextUtils.isEmpty(city.getOsMhUrl())) {
            // The path is appended to osMhUrl with no separator added, so the base must already
            // end where the path can follow.
            String wjtUrl = city.getOsMhUrl() + "index/selectFiActivityList?pageNum=1";
            // For the selected city with id 11, the query also carries areaId=37.
            if (11 == city.getId()) {
                wjtUrl += "&areaId=37";
            }
            httpGet(wjtUrl,
                    wjt->{
                        hander4GetEventListResp(wjt);
                    },s->{
                        SystemUtils.log(s);
                    });
        }

    }

    /**
     * 根据分类获取政策资讯列表
     */
    private void httpGetZxzcData(Optional<String> zxzcUrl) {
        // An empty Optional sends nothing, and the policy widget keeps its previous content.
        zxzcUrl.ifPresent(url -> {
            // The body asks for the first page of 3 items, which matches the cap of 3 applied in
            // hander4PoliceByCategorResp.
            String body = "{\"pageNum\":\"1\",\"pageSize\":\"3\",\"category\":\"\"}";
            if (11 == CacheTool.getInstance().getSelectedCity().getId()) {
                body = "{\"pageNum\":\"1\",\"pageSize\":\"3\",\"category\":\"\",\"areaId\":\"37\",\"sort\":\"4\"}";
            }
            httpPost(url, body, s -> {
                hander4PoliceByCategorResp(s);
            }, s -> {
                printLog(s);
            });
        });
    }

    /**
     * 根据地区id查询Banner
     */

    private void httpGetBannerByAreaid(CityItem city) {
        String url = "https://app-server.example/app/app/getByAreaBanner";
        Map params = new HashMap();
        params.put("areaId", String.valueOf(city.getId()));
        params.put("userSourceType", getCacheDataInDisk("selected_user_role"));
        params.put("type", Consts.BannerEnum.HOME);
        httpPost(url, params, s -> hander4GetBannerByAreaIdResp(s),
                s -> {
                    System.out.println(s);
                });
    }


    /**
     * 获取中企优选的数据
     */
    private void httpGetZqyxData(Optional<String> zqyxUrl) {
        // 发送请求，更新组件数据
        zqyxUrl.ifPresent(url -> {
            httpGet(url, s -> {
                hander4JsonResult(s, FinancialResp.class, resp -> {
                    // Shows at most the first 6 rows. For example, 10 rows give rows 0 to 5. A
                    // failed or empty response passes an empty list, which clears the widget.
                    HomeControllerWidgetZqyx widgetZqyx = findViewById(R.id.home_widget_zqyx);
                    List<FinancialBasic> shownRows = new ArrayList<>();
                    if (resp.isRequestSuccess()) {
                        if (resp.getData() != null && resp.getData().getRows() != null && resp.getData().getRows().size() > 0) {
                            List<FinancialBasic> rows = resp.getData().getRows();
                            if (rows.size() > 6) {
                                shownRows.addAll(rows.subList(0, 6));
                            } else
                                shownRows.addAll(rows);
                        }
                    }
                    widgetZqyx.updateBanner(shownRows);
                });
                // Logging runs after the widget update, for both success and failure bodies.
                printLog(s);
            }, s -> printLog(s));
        });
    }

    /**
     * Marks all four service buttons locked and records their labels. This runs on a city change,
     * so taps report "not open" until the new city's service list unlocks each one.
     */
    private void lockedAllSer() {
        Arrays.asList(R.id.btn_serve_1, R.id.btn_serve_2, R.id.btn_serve_3, R.id.btn_serve_4).forEach(id -> {
            ImageTextButton btn = findViewById(id);
            btn.setTag(Consts.LockStatusEnum.LOCKED);
            // The label is the button's text, so unlocking only works when that text equals the
            // serviceName the server sends.
            String label = btn.getButtonTextView().getText().toString();
            lockedLabelIdMap.put(label, id);
        });
    }

    /**
     * 锁定业务
     */
    private void lockSerBtn(int idSer) {
        // Same effect as one pass of lockedAllSer, for a single button id.
        ImageTextButton btn = findViewById(idSer);
        btn.setTag(Consts.LockStatusEnum.LOCKED);
        String label = btn.getButtonTextView().getText().toString();
        lockedLabelIdMap.put(label, idSer);
    }

    /**
     * 解锁业务
     */
    private void unLockSerBtn(int idSer) {
        // Sets the tag to OPEN and drops the label entry, so the next service-list response will
        // not try to unlock it again.
        ImageTextButton btn = findViewById(idSer);
        btn.setTag(Consts.LockStatusEnum.OPEN);
        String label = btn.getButtonTextView().getText().toString();
        lockedLabelIdMap.remove(label);
    }

    private void sendEvent4ServeBtnOnClick(View view, Consts.ServeTypeEnum serveTypeEnum) {
        // Only a LOCKED tag goes straight to "not open". Any other tag falls through to the
        // service lookup below.
        if (view.getTag() == Consts.LockStatusEnum.LOCKED) {
            if (mDelegate != null) mDelegate.serveNotOpen(serveTypeEnum);
        } else if (mDelegate != null) {
            // The map is keyed by service type id, so the button's service is found by its label,
            // which is the service name. A button with no enabled service reports "not open".
            String label = ((ImageTextButton) view).getButtonTextView().getText().toString();
            // findFirst over HashMap values has no defined order, so if several enabled services
            // share this name, any one of them may be chosen.
            UserServiceBasic userServiceBasic = integerUserServiceBasicMap.values().stream()
                    .filter(service -> Consts.SERVICE_OPEN.equals(service.getEnable()) && label.equals(service.getServiceName())).findFirst().orElse(null);
            if (userServiceBasic != null) {
                mDelegate.serveBtnOnClick(userServiceBasic);
            } else mDelegate.serveNotOpen(serveTypeEnum);
        }
    }

    private void setTopBannerUserDefImg(Context context) {
        // Builds a Fresco resource URI from the package name and the drawable's resource id.
        String defImg = "res://" + context.getPackageName() + "/" + R.drawable.banner_default;
        // A one-item list containing the placeholder, with no tip texts.
        mContentBanner.setData(R.layout.item_topbanner, Arrays.asList(defImg), null);
    }


    private List<BannerBasic> bannerBasics = new ArrayList<>();
    private ServiceMenuAdapter serviceMenuAdapter = new ServiceMenuAdapter();

    /**
     * Leaving these empty stops the view from passing save and restore calls to its children, so
     * child view state is not saved or restored through this view.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {

    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {

    }

    View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDelegate != null)
                mDelegate.toolbarBtnOnClick(v);
        }
    };

    View.OnClickListener serveBtnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button carries its own service type for the "not open" report. Any other view
            // id is ignored.
            switch (v.getId()) {
                case R.id.btn_serve_1:
                    sendEvent4ServeBtnOnClick(v, Consts.ServeTypeEnum.SERVE_ZQRZ);
                    break;
                case R.id.btn_serve_2:
                    sendEvent4ServeBtnOnClick(v, Consts.ServeTypeEnum.SERVE_JZZK);
                    break;
                case R.id.btn_serve_3:
                    sendEvent4ServeBtnOnClick(v, Consts.ServeTypeEnum.SERVE_CYZC);
                    break;
                case R.id.btn_serve_4:
                    sendEvent4ServeBtnOnClick(v, Consts.ServeTypeEnum.SERVE_WKT);
                    break;
            }
        }
    };

    HomeControllerWidgetZqyx.HomeControllerWidgetZqyxDelegate widgetZqyxDelegate =
            new HomeControllerWidgetZqyx.HomeControllerWidgetZqyxDelegate() {
                @Override
                public void itemOnClick(Consts.WidgetClickTypeEnum widgetClickTypeEnum, FinancialBasic financialBasic) {
                    switch (widgetClickTypeEnum) {
                        case ITEM_CLICK:
                            // A missing product id ignores the click. Otherwise the id is appended
                            // to the prefix, so prefix "P" and id "123" give "P123". While the
                            // prefix is still empty, the link is the bare id.
                            String productId = financialBasic.getPRODUCT_ID();
                            if (productId == null) return;
                            String href = mZqyxxqUrl + productId;
                            if (mDelegate != null) mDelegate.showZqyxDetail(href);
                            break;
                        case MORE_CLICK:
                            // "More" reuses the lock state and label of the first service button
                            // to find the service, but reports SERVE_ZQYX when that service is not
                            // open.
                            View view = findViewById(R.id.btn_serve_1);
                            sendEvent4ServeBtnOnClick(view, Consts.ServeTypeEnum.SERVE_ZQYX);
                            break;
                    }

                }
            };

    HomeControllerWidgetZxzc.HomeWidgetZxzcDelegate widgetZxzcDelegate =
            new HomeControllerWidgetZxzc.HomeWidgetZxzcDelegate() {
                @Override
                public void itemOnClick(Consts.WidgetClickTypeEnum widgetClickTypeEnum, PolicyBasic policyBasic) {
                    switch (widgetClickTypeEnum) {
                        case ITEM_CLICK:
                            // The policy id is appended as a decimal number, so id 42 gives the
                            // prefix followed by "42".
                            if (!TextUtils.isEmpty(policyDetailUrl)) {
                                int policyId = policyBasic.getPolicyId();
                                String policyUrl = policyDetailUrl + policyId;
                                if (mDelegate != null) mDelegate.showZxzcDetail(policyUrl);
                            }
                            break;
                        case MORE_CLICK:
                            // "More" acts exactly like a tap on the third service button.
                            View view = findViewById(R.id.btn_serve_3);
                            sendEvent4ServeBtnOnClick(view, Consts.ServeTypeEnum.SERVE_CYZC);
                            break;
                    }

                }
            };

    HomeControllerWidgetWjt.HomeControllerWidgetWjtDelegate widgetWjtDelegate =
            new HomeControllerWidgetWjt.HomeControllerWidgetWjtDelegate() {
                @Override
                public void onShowMoreClick() {
                    if (mDelegate != null) mDelegate.showWjtMore();
                }

                @Override
                public void onItemClick(int actId, boolean isEnd) {
                    if (mDelegate != null) mDelegate.showWjtDetail(actId, isEnd);
                }
            };

    @Override
    public void onClickService(View view, UserServiceBasic serviceBasic, int position) {
        // The menu is filled only with enabled services, so the tapped service is forwarded with
        // no lock check.
        mDelegate.serveBtnOnClick(serviceBasic);
    }

    /**
     * Delivery on the main thread is required because every handler touches views. Events arrive
     * only after registerEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeControllerEventMessage message) {

        mEventHander.hander(message);

    }

    @Override
    public void registerEvent() {
        // EventBus throws if the same subscriber registers twice, so the check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregisterEvent() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by the host screen. Every navigation and every "not open" notice leaves this
     * view through these methods.
     */
    public interface HomeControllerDelegate {
        void toolbarBtnOnClick(View view);

        void serveNotOpen(Consts.ServeTypeEnum serveTypeEnum);

        void serveBtnOnClick(UserServiceBasic serviceBasic);

        void showZxzcDetail(String url);

        void showWjtDetail(int eventId, boolean isEnd);

        void showWjtMore();

        void showZqyxDetail(String url);

        void bannerOnClick(String url);

        void homeInRefresh();
    }


    /**
     * Routes events by type to handlers. INIT_UI_* events carry raw JSON under the bundle key
     * "data" and reuse the handlers that live HTTP responses use. Unlisted types are ignored.
     */
    class MEventHander {

        void hander(HomeControllerEventMessage eventMessage) {
            Consts.ControllerEventTypeEnum eventType = eventMessage.getEventType();

            if (eventType == Consts.ControllerEventTypeEnum.LOCATION_CHANGE) {
                hander4LocationChange(eventMessage);
            } else if (eventType == Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM) {
                hander4RefreshUnreadMessageNum(eventMessage);
            } else if (eventType == Consts.ControllerEventTypeEnum.USER_LOGOUT) {
                hander4UserLogout();
            } else if (eventType == Consts.ControllerEventTypeEnum.INIT_UI_GetBannerByAreaIdResp) {
                printLog("根据地区id获取banner信息组件初始化");
                Bundle bundle = eventMessage.getObj();
                String data = bundle.getString("data");
                hander4GetBannerByAreaIdResp(data);
            } else if (eventType == Consts.ControllerEventTypeEnum.INIT_UI_GetUserServiceByAreaIdResp) {
                printLog("根据地区id获取用户服务功能");
                Bundle bundle = eventMessage.getObj();
                String data = bundle.getString("data");
                hander4GetUserServiceByAreaIdResp(data);
            } else if (eventType == Consts.ControllerEventTypeEnum.INIT_UI_PoliceByCategorResp) {
                printLog("加载最新政策");
                Bundle bundle = eventMessage.getObj();
                String data = bundle.getString("data");
                hander4PoliceByCategorResp(data);
            } else if (eventType == Consts.ControllerEventTypeEnum.INIT_UI_ServicePhoneByAreaIdResp) {
                printLog("获取客服联系方式");
                Bundle bundle = eventMessage.getObj();
                String data = bundle.getString("data");
                hander4ServicePhoneByAreaIdResp(data);
            } else if (eventType == Consts.ControllerEventTypeEnum.INIT_UI_GetWJT) {
                printLog("获取微讲堂");
                Bundle bundle = eventMessage.getObj();
                String data = bundle.getString("data");
                hander4GetEventListResp(data);
            }
        }

        private void hander4UserLogout() {
            final BGABadgeImageView badgeBtnXinxi = findViewById(R.id.btn_xin_xi);
            badgeBtnXinxi.hiddenBadge();
        }

        private void hander4RefreshUnreadMessageNum(HomeControllerEventMessage eventMessage) {
            Bundle bundle = eventMessage.getObj();
            // A missing "data" entry reads as an empty string and hides the badge.
            final String unReadMessageNum = bundle.getString("data", "");
            final BGABadgeImageView badgeBtnXinxi = findViewById(R.id.btn_xin_xi);

            // An empty value or "0" hides the badge. Any other text is shown as given, so "5"
            // shows a badge reading "5".
            if (TextUtils.isEmpty(unReadMessageNum)) {
                badgeBtnXinxi.hiddenBadge();
            } else if (unReadMessageNum.equals("0")) {
                printLog("未读消息个数为0，需要隐藏");
                badgeBtnXinxi.hiddenBadge();
            } else
                badgeBtnXinxi.showTextBadge(unReadMessageNum);
        }

        private void hander4LocationChange(HomeControllerEventMessage eventMessage) {
            Bundle bundle = eventMessage.getObj();
            // The new city comes serialized in the bundle under "data".
            CityItem cityItem = (CityItem) bundle.getSerializable("data");
            // Locking first means the refresh started below finds every button locked, so only
            // services enabled for the new city get unlocked.
            lockedAllSer();
            TextView btnLocation = findViewById(R.id.btn_location);
            btnLocation.setText(cityItem.getCity());
            // 直接刷新数据
            mPullRefreshLayout.setToRefreshDirectly();
        }

    }


    /**
     * Handles the event path with the same steps the inline success handler of
     * httpGetServicePhoneByAreaId uses.
     */
    private void hander4ServicePhoneByAreaIdResp(String s) {
        hander4JsonResult(s, ServicePhoneByAreaIdResp.class, resp -> {
            ServicePhone servicePhone = resp.getServicePhone();
            cacheDataInMemory("servicePhone", new Gson().toJson(servicePhone));
        });
    }

    /**
     * Shows only the first event, with its image path prefixed by the response's nginx address.
     * For example, "A" plus "b.png" gives "Ab.png". A failed response, no rows, or the error
     * callback hides the widget.
     */
    private void hander4GetEventListResp(String s) {
        hander4JsonResult(s, EventListResp.class,
                eventListResp -> {
                    HomeControllerWidgetWjt widget = findViewById(R.id.group_wjt);
                    if (eventListResp.isRequestSuccess()
                            && eventListResp.getData() != null
                            && eventListResp.getData().getPageResult() != null
                            && eventListResp.getData().getPageResult().getRows() != null
                            && eventListResp.getData().getPageResult().getRows().size() > 0) {
                        EventBasic eventBasic = eventListResp.getData().getPageResult().getRows().get(0);
                        String imgNginx = eventListResp.getData().getNginxAddress();
                        // This rewrites the image path on the row object itself, in place.
                        eventBasic.setActivity_image(imgNginx
                                + eventBasic.getActivity_image());
                        widget.setData(eventBasic);
                        widget.setVisibility(VISIBLE);
                    } else {
                        widget.setVisibility(GONE);
                    }
                },e->{
                    HomeControllerWidgetWjt widget = findViewById(R.id.group_wjt);
                    widget.setVisibility(GONE);
                });

    }

    private void hander4PoliceByCategorResp(String s) {
        // The list's image prefix is read from memory under "zxzc_picture_nginx_url". No code in
        // this class writes that key.
        SystemUtils.log(s);
        hander4JsonResult(s, PoliceListResp.class, resp -> {
            HomeControllerWidgetZxzc widgetZxzc = findViewById(R.id.group_zxzc);
            if (resp.isRequestSuccess() && resp.getData() != null && resp.getData().getRows() != null) {

                List<PolicyBasic> policyBasicList = new ArrayList<>();
                List<PolicyBasic> rows = resp.getData().getRows();
                String imgNginx = getCacheDataInMemory("zxzc_picture_nginx_url");

                if (rows != null) {
                    policyBasicList.addAll(rows);
                }

                // Rewrites each row's image path in place by putting the stored prefix in front.
                policyBasicList.forEach(policyBasic -> {
                    String img = policyBasic.getImg();
                    policyBasic.setImg(imgNginx + img);
                });

                List<PolicyBasic> innerPolicyBasicList = new ArrayList<>();
                // Keeps at most 3 policies, so 5 rows give rows 0 to 2.
                if (policyBasicList.size() > 3) {
                    innerPolicyBasicList.addAll(policyBasicList.subList(0, 3));
                } else innerPolicyBasicList.addAll(policyBasicList);

                widgetZxzc.update(innerPolicyBasicList);
                // The widget is hidden whenever no policies remain, and also when the response is
                // unsuccessful or has no data.
                if (innerPolicyBasicList.size() == 0) {
                    widgetZxzc.setVisibility(GONE);
                } else widgetZxzc.setVisibility(VISIBLE);
            } else widgetZxzc.setVisibility(GONE);
        },e->{
            HomeControllerWidgetZxzc widgetZxzc = findViewById(R.id.group_zxzc);
            widgetZxzc.setVisibility(GONE);
        });
    }

    private void hander4GetBannerByAreaIdResp(String s) {
        hander4JsonResult(s, GetBannerByAreaIdResp.class, resp -> {
            // The list is refilled from the same response list that is mapped to URLs below, which
            // keeps click positions aligned with the images.
            if (bannerBasics.size() > 0) {
                bannerBasics.clear();
            }
            bannerBasics.addAll(resp.getAreaBannerList());
            List<String> list = resp.getAreaBannerList().stream()
                    .map(BannerBasic::getBannerUrl).collect(Collectors.toList());

            // An empty banner list brings back the placeholder, and with bannerBasics now empty,
            // taps on it are ignored.
            if (list.size() == 0) {
                setTopBannerUserDefImg(getContext());
            } else {
                mContentBanner.setData(R.layout.item_topbanner, list, null);
            }
        });
    }

    /**
     * Handles the main service-list response. It refreshes the services menu and the type-keyed
     * map, unlocks the matching buttons, stores per-service flags, and starts the widget requests.
     * A null service list changes nothing.
     */
    private void hander4GetUserServiceByAreaIdResp(String s) {
        Log.w("hander4GetUserServiceByAreaIdResp: ", s);
        hander4JsonResult(s, GetUserServiceByAreaIdResp.class, resp -> {
            List<UserServiceBasic> userServiceList = resp.getUserServiceList();
            if (userServiceList != null) {
                // Only services whose enable flag equals SERVICE_OPEN reach the menu and the type
                // 8 to 11 lookups below. The map and the unlock loop use the full list.
                List<UserServiceBasic> enabledServices = resp.getUserServiceList().stream()
                        .filter(service -> Consts.SERVICE_OPEN.equals(service.getEnable()))
                        .collect(Collectors.toList());
                serviceMenuAdapter.setData(enabledServices);
                // Clearing first keeps services from a previous city out of the lookup used by
                // button taps.
                integerUserServiceBasicMap.clear();
                userServiceList.forEach(service -> {
                    int serviceTypeId = service.getServiceTypeId();
                    String serviceName = service.getServiceName();
                    integerUserServiceBasicMap.put(serviceTypeId, service);
                    // A button locked by a city change opens again once its service is enabled.
                    if (Consts.SERVICE_OPEN.equals(service.getEnable()) && lockedLabelIdMap.containsKey(serviceName))
                        unLockSerBtn(lockedLabelIdMap.get(serviceName));
                    // This entry is stored whether or not the service is enabled.
                    if("债权融资".equals(serviceName)){
                        cacheDataInMemory("serve_zqrz_target_url",service.getEntry());
                    }
                    // For type 7, a non-empty entry sets the event flag, tells the classroom
                    // controller the location changed, and loads the talk widget. An empty entry
                    // sets the flag to "0", and the talk widget is not requested.
                    switch (service.getServiceTypeId()) {
                        case 7:  //活动
                        {
                            if (!TextUtils.isEmpty(service.getEntry())) {
                                // The flag must be written before httpGetWjt runs, because that
                                // method reads it to decide whether to send the request.
                                DataTool.getInstance().cacheData("selected_city_event_status", "1");
                                EventBus.getDefault().post(new ClassroomControllerEventMessage(new Bundle(),
                                        Consts.ControllerEventTypeEnum.LOCATION_CHANGE));
                                httpGetWjt(CacheTool.getInstance().getSelectedCity());
                            } else {
                                DataTool.getInstance().cacheData("selected_city_event_status", "0");
                            }
                        }
                        break;
                        case 6:   //教练服务
                        {
                            if (!TextUtils.isEmpty(service.getEntry())) {
                                // This class only writes the coach flag; it never reads it back.
                                DataTool.getInstance().cacheData("selected_city_coach_status", "1");
                            } else {
                                DataTool.getInstance().cacheData("selected_city_coach_status", "0");
                            }
                        }
                        break;
                        default:
                    }

                });


                // 根据数据更新界面的组件

                // 获取中企优选的数据
                Optional<String> zqyxUrl = enabledServices.stream().filter(service -> service.getServiceTypeId() == 8)
                        .map(UserServiceBasic::getEntry).findFirst();
                // Uses the entry of the first enabled type 8 service as the list URL. Without one,
                // no request is made.
                httpGetZqyxData(zqyxUrl);

                // 获取中企优选详情的路径
                enabledServices.stream().filter(service -> service.getServiceTypeId() == 9)
                        .map(UserServiceBasic::getEntry).findFirst()
                        .ifPresent((url) -> mZqyxxqUrl = url);

                // 获取中企资讯政策的数据
                Optional<String> zxzcUrl = enabledServices.stream().filter(service -> service.getServiceTypeId() == 10)
                        .map(UserServiceBasic::getEntry).findFirst();
                // Uses the entry of the first enabled type 10 service. Without one, no request is
                // made and the policy widget is left unchanged.
                httpGetZxzcData(zxzcUrl);

                // 获取最新政策详情的链接
                enabledServices.stream().filter(service -> service.getServiceTypeId() == 11)
                        .map(UserServiceBasic::getEntry).findFirst()
                        .ifPresent((url) -> policyDetailUrl = url);
            }
        });
    }

}
