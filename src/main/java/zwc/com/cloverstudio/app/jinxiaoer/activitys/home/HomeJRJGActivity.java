/*
 * Runs the main tabbed screen. Five controller views sit in a pager that cannot be swiped and is
 * driven by a bottom tab bar. Each controller's delegate routes its clicks back here, where they
 * become activity launches, web pages or tab switches. Startup fetches the area's menu URLs, the
 * service phone and the user's fiId into memory caches that the later navigation methods read.
 * Each onResume rechecks the notice, the login token and the risk-search token, then flushes the
 * eventObjs queue over EventBus so the controllers refresh after login, logout or a tab change.
 * onStart and onStop register and unregister both this activity and every controller with
 * EventBus.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.demand.DemandController;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.login.LoginJRJGActivity;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.me.MeJRJGController;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.monitor.MonitorTabController;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.risk.RiskSearchController;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice.ZrLxkfDialog;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice.ZrNoticeDialog;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.HomeJRJGWidgetTab;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.DemandControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.EventBase;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.HomeJRJGControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MainEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MeJRJGControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MonitorTabControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.StringDataStatusResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.demand.DemandBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.ServicePhone;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.ServicePhoneByAreaIdResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.VerifyNoticeResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.VerifyTokenResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.GetMyByAreaIdResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.OperateInfo;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor.MonitorBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person.GetMyMessageResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person.GetPersonMessageResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.risksearch.RiskSearchTokenResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.userserve.UserServiceBasic;
import zwc.com.cloverstudio.app.jinxiaoer.utils.DownloadUtils;
import zwc.com.cloverstudio.app.jinxiaoer.utils.NetWorkUtils;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

/**
 * 金融机构端主页
 */
public class HomeJRJGActivity extends BaseActivity {
    /**
     * Bottom tab bar, linked to mViewPager in initPagers. Clicks on it go to onTabCheck, and code
     * elsewhere selects tabs by index: 1 for the demand refresh, 2 from sendToFxscMore, 3 for
     * monitoring.
     */
    @BindView(R.id.tabs)
    HomeJRJGWidgetTab mTabSegment;
    @BindView(R.id.pager)
    QMUIViewPager mViewPager;

    /**
     * Controllers keyed by pager slot, filled once in initPagers. The adapter reads it by
     * position, and onStart and onStop walk it to register and unregister events. It is cleared on
     * stop only after the user has confirmed exit.
     */
    private HashMap<Consts.PagerEnum, BaseController> mPages;
    /**
     * Tab shown last, starting at 0. onResume and the activity results read it to decide whether
     * to queue a demand (1) or monitor (3) list refresh, and onTabCheck overwrites it after
     * comparing.
     */
    private int lastSelectedTabIndex = 0;
    /**
     * Keeps the me-page USER_LOGIN event from being queued more than once per login. It is set
     * true by the onResume login callback or by a login result, and reset to false only by the
     * 20005 logout result.
     */
    private boolean loginMessageHasPost = false;
    /**
     * Pending EventBus messages. They are collected during onResume and the activity results, then
     * posted and pruned by postEventOnResume at the end of onResume.
     */
    private List<EventBase> eventObjs = new ArrayList<>();
    private boolean updateDialogIsVisable = false;
    /**
     * Set only by the exit dialog's confirm callback. It tells onStop to clear mPages because the
     * activity is finishing.
     */
    private boolean exitsApp = false;
    private DownloadUtils downloadUtils;
    /**
     * True until the first onResume, which skips the home controller's ACTIVITY_ON_RESUME event;
     * every later resume queues that event.
     */
    private boolean isFirst = true;
    /**
     * City id captured just before the city picker opens, then compared with the newly selected
     * city in the 20002 result. It stays -1 until a pick starts.
     */
    private int nowAreaId = -1;
    private Uri mDownloadFileUri;//下载文件的地址
    /**
     * Created lazily and reused, so repeated notice checks update one dialog instead of stacking
     * new ones.
     */
    private ZrNoticeDialog noticeDialog;

    @Override
    public void initView() {
        // uiInit creates mPages, which onStart and onStop dereference without a null check, so
        // this setup has to run before the activity starts.
        exitsApp = false;
        downloadUtils = new DownloadUtils(this);
        //用于验证网络是否异常
        if (!NetWorkUtils.isNetworkConnected(this)) {
            showToast("网络异常");
        }
        showHomeHUD();
        httpInit();
        uiInit();
        checkVersion();
    }

    /**
     * Starts three independent async requests: the area's menu URL map, the service phone (only
     * when the memory cache lacks it) and the person info that holds fiId. None of them waits on
     * another.
     */
    private void httpInit() {
        httpGetMyByAreaid(CacheTool.getInstance().getSelectedCity());
        //获取地区客服坐席
        String servicePhone = getCacheDataInMemory("servicePhone");
        // The text "null" is checked too, because httpGetServicePhoneByAreaId stores Gson's JSON
        // and Gson writes a null object as null. In that case the phone is requested again.
        if (TextUtils.isEmpty(servicePhone) || "null".equals(servicePhone)) {
            httpGetServicePhoneByAreaId(CacheTool.getInstance().getSelectedCity());
        }
        loadPersonInfo();
    }

    private void uiInit() {
        hideNavigationBar();
        hideNavigationBackBtn();
        // initTabs runs before initPagers, so selectTab(0) is applied before setupWithViewPager
        // links the tab bar to the pager.
        initTabs();
        initPagers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three independent background checks run on every resume. When logged in, getRiskToken
        // chains into getUnreadMessageNum after caching the tokens that request needs.
        verifyNoticeInfo();
        verifyToken();
        getRiskToken();
        // The callback queues the me-page login event at most once per login, thanks to
        // loginMessageHasPost, plus a list refresh for the current tab. Whatever it adds before
        // postEventOnResume below is posted in this same resume.
        doSomethingWhenLogin(loginResult -> {
            if (!loginMessageHasPost) {
                printLog("需要发送一个用户登录信息");
                loginMessageHasPost = true;
                eventObjs.add(new MeJRJGControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGIN));
                if (lastSelectedTabIndex == 1) {
                    // 刷新需求列表
                    eventObjs.add(new DemandControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_DEMAND_LIST));
                } else if (lastSelectedTabIndex == 3) {
                    // 刷新监控列表
                    eventObjs.add(new MonitorTabControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_LIST));
                }
            }
        });
        if (isFirst) {
            isFirst = false;
        } else {
            eventObjs.add(new HomeJRJGControllerEventMessage(null, Consts.ControllerEventTypeEnum.ACTIVITY_ON_RESUME));
        }
        // The me page is told about every resume, the first one included.
        eventObjs.add(new MeJRJGControllerEventMessage(null, Consts.ControllerEventTypeEnum.ACTIVITY_ON_RESUME));
        // The list of the tab currently shown is refreshed on every resume, not only after login.
        if (lastSelectedTabIndex == 1) {
            // 刷新需求列表
            eventObjs.add(new DemandControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_DEMAND_LIST));
        } else if (lastSelectedTabIndex == 3) {
            // 刷新监控列表
            eventObjs.add(new MonitorTabControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_LIST));
        }
        // Must stay last, so every event queued above, and any queued earlier by an activity
        // result, goes out during this resume.
        postEventOnResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard keeps EventBus from throwing on a second register for the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Controllers hold their own subscriptions only while the activity is started, matching
        // the unregister in onStop.
        mPages.values().forEach(controller -> controller.registerEvent());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered on every stop, so events posted while the screen is hidden are not received
        // here. Events queued in eventObjs wait for the next onResume.
        EventBus.getDefault().unregister(this);
        mPages.values().forEach(controller -> controller.unregisterEvent());
        // Only a confirmed exit empties the map; a plain stop keeps the controllers for the next
        // onStart.
        if (exitsApp) {
            mPages.clear();
        }
    }

    /**
     * Delivered on the main thread, and every other event type is ignored. A refresh request
     * re-fetches the counts, and that fetch returns early when the user is logged out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainEventMessage event) {
        if (event.getEventType() == Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM) {
            getUnreadMessageNum();
        }
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {
        // The request codes match those passed to startActivityBy: 20001 by sendToLogin, 20005 by
        // the account-settings item and 20002 by sendToLocationSelect. Events are only queued
        // here; postEventOnResume posts them during onResume.
        switch (requestCode) {
            case 20001:
                // Setting this flag keeps the onResume login callback from queuing a second
                // me-page USER_LOGIN event.
                loginMessageHasPost = true;
                eventObjs.add(new HomeJRJGControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGIN));
                eventObjs.add(new MeJRJGControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGIN));
                if (lastSelectedTabIndex == 1) {
                    // 刷新需求列表
                    eventObjs.add(new DemandControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_DEMAND_LIST));
                } else if (lastSelectedTabIndex == 3) {
                    // 刷新监控列表
                    eventObjs.add(new MonitorTabControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_LIST));
                }
                break;
            case 20005:
                // Cleared so that the next login seen in onResume queues the me-page login event
                // again.
                loginMessageHasPost = false;
                eventObjs.add(new HomeJRJGControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGOUT));
                if (lastSelectedTabIndex == 1) {
                    // 刷新需求列表
                    eventObjs.add(new DemandControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_DEMAND_LIST));
                } else if (lastSelectedTabIndex == 3) {
                    // 刷新监控列表
                    eventObjs.add(new MonitorTabControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_LIST));
                }
                eventObjs.add(new MeJRJGControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGOUT));
                break;
            case 20002:
                CityItem selectedCity = CacheTool.getInstance().getSelectedCity();
                // Only a real change of city resets the session. Login data is cleared, the two
                // city status flags are written as "0" on disk, and the login screen starts in a
                // new task that replaces this one. Picking the same city again does nothing.
                if (nowAreaId != selectedCity.getId()) {
                    clearLoginInfo();
                    cacheDataInDisk("selected_city_coach_status", "0");
                    cacheDataInDisk("selected_city_event_status", "0");
                    Intent intent = new Intent(this, LoginJRJGActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly. The dialog's first callback is empty. The second sets
        // exitsApp, clears the memory cache, finishes and cleans the download helper, in that
        // order.
        showAlertDialog(getString(R.string.main_activity_exit_dialog_content), null, getString(R.string.main_activity_exit_dialog_sure_btn_label), getString(R.string.main_activity_exit_dialog_cancel_btn_label), () -> {

        }, () -> {
            exitsApp = true;
            clearCacheInMemory();
            finish();
            downloadUtils.clean();
        });
    }

    @Override
    public boolean finishSelfUseAnim() {
        return false;
    }

    @Override
    public boolean isSwipeToDismiss() {
        return false;
    }

    @Override
    public int getView() {
        return R.layout.activity_zr_home_jrjg;
    }

    /**
     * 我的页面的委托事件回调
     */
    MeJRJGController.MeJRJGControllerDelegate delegate4Me = new MeJRJGController.MeJRJGControllerDelegate() {
        @Override
        public void itemOnClick(Consts.MeJRJGOperateTypeEnum type) {
            // Maps each me-page item to its destination; a type missing from the switch does
            // nothing.
            switch (type) {
                case NEED_LOGIN:
                    sendToLogin();
                    break;
                case MINE_FOLLOW_EBTERPRISE:
                    sendToFollow();
                    break;
                case MINE_AUTHORIZED_EBTERPRISE:
                    sendToAuthorized();
                    break;
                case MINE_EVENT_SIGN_UP:
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.EventSignUpListActivity", getString(R.string.zr_nav_title_my_hdbm));
                    break;
                case MINE_MY_FEEDBACK:
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.SuggestionActivity", getString(R.string.zr_nav_title_my_wdtsyj));
                    break;
                case PERSONAL_INFORMATION:
                    Bundle bundle4Personal = new Bundle();
                    bundle4Personal.putInt("data", Consts.MeJRJGOperateTypeEnum.PERSONAL_INFORMATION.getVal());
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.PersonalInformationActivity", getString(R.string.zr_nav_title_personal_information), bundle4Personal);
                    break;
                case MINE_ACCOUNT_SETTING:
                    // Started with request code 20005, which hander4ActivityResult treats as a
                    // logout.
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.AccountSettingActivity", getString(R.string.zr_nav_title_my_zhsz), null, 20005);
                    break;
                case MY_NOTE:
                    // The URL comes from the map cached by httpGetMyByAreaid, keyed by the enum
                    // value as a string. An entry with a null or empty URL shows a toast instead
                    // of opening a page.
                    OperateInfo operateInfo4MyNote = getCache4TypeAndUrl().getOrDefault(String.valueOf(Consts.MeJRJGOperateTypeEnum.MY_NOTE.getVal()), null);
                    if (operateInfo4MyNote != null && operateInfo4MyNote.getUrl() != null && !operateInfo4MyNote.getUrl().isEmpty()) {
                        Bundle bundle4MyNote = new Bundle();
                        bundle4MyNote.putString("data", operateInfo4MyNote.getUrl() + "?token=");
                        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.WebRiskSearckActivity", bundle4MyNote);
                    } else {
                        showToast(getString(R.string.error_hint_huodong));
                    }
                    break;
                case MINE_MEMBER_CENTER:
                    sendToMyMemberCenter();
                    break;

                case MINE_ORDER:
                    sendToOrder();
                    break;
                case MINE_INVOICE_MANAGE:
                    sendToInvoiceTitle();
                    break;
                case MINE_SHARE_APP:
                    sendToShare();
                    break;
            }
        }

        @Override
        public void userOperateBtnOnClick(Consts.UserOperateTypeEnum type, Bundle data) {
            switch (type) {
                case MESSAGE_CENTER:
                    // 消息中心
                    sendToXiaoxi();
                    break;
                case MESSAGE_LOGIN:
                    sendToLogin();
                    break;
                case MESSAGE_ATTENTION:
                    sendToFollow();
                    break;
                case MESSAGE_MONITOR:
                    sendToFxjkMore();
                    break;
                case MESSAGE_INTEGRAL:
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.IntegralActivity", getString(R.string.my_integral));
                    break;
                case MY_MEMBER_CENTER:
                    sendToMyMemberCenter();
                    break;
                case MEMBER_CENTER:
                    sendToMemberCenter();
                    break;
            }
        }
    };

    /**
     * 需求列表的委托事件回调
     */
    DemandController.DemandControllerDelegate delegate4Demand = new DemandController.DemandControllerDelegate() {
        @Override
        public void itemOnClick(DemandBasic demandData, Consts.DemandTypeEnum type) {
            sendToDemandDetail(demandData, type);
        }

        @Override
        public void showLoadding() {
            showHomeHUD();
        }

        @Override
        public void hideLoadding() {
            // Dismissal waits 100 ms, posted through a Handler bound to the calling thread's
            // looper.
            new Handler().postDelayed(() -> getDialogUtils().hudDismiss(), 100);
        }
    };
    /**
     * 风险搜索委托
     */
    RiskSearchController.RiskSearchControllerDelegate delegate4RiskSearch = new RiskSearchController.RiskSearchControllerDelegate() {
        @Override
        public void onItemClick(String key) {
            // The searched key is passed as "data" to the risk-search activity.
            Bundle bundle = new Bundle();
            bundle.putString("data", key);
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.RiskSearchActivity", bundle);
        }
    };
    /**
     * 风险监控委托
     */
    MonitorTabController.MonitorTabControllerDelegate delegate4MonitorTab = new MonitorTabController.MonitorTabControllerDelegate() {
        @Override
        public void onUpgradeClick() {
            //计费到升级页面
            sendToMemberCenter(Consts.MemberTypeEnum.FXJK);
        }

        @Override
        public void monitorItemOnClick(MonitorBasic monitorData) {
            sendToFxjkDetail(monitorData);
        }

        @Override
        public void showLoadding() {
            showHomeHUD();
        }

        @Override
        public void hideLoadding() {
            new Handler().postDelayed(() -> getDialogUtils().hudDismiss(), 100);
        }
    };
    /**
     * 设置主页的委托事件回调
     */
    HomeJRJGController.HomeJRJGControllerDelegate delegate4Home = new HomeJRJGController.HomeJRJGControllerDelegate() {

        @Override
        public void bannerOnClick(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("data", url);
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.CommonWebActivity", bundle);
        }

        @Override
        public void toolbarBtnOnClick(View view) {
            switch (view.getId()) {
                case R.id.btn_location:
                    sendToLocationSelect();
                    break;
                case R.id.btn_xin_xi:
                    // The message button sends logged-out users to login with request code 20001.
                    // Logged-in users go through sendToXiaoxi, which itself opens the page only
                    // under doSomethingWhenLogin.
                    checkLoginStatus(
                            () -> sendToLogin(),
                            (result) -> sendToXiaoxi()
                    );
                    break;
                case R.id.btn_sao_yi_sao:
                    sendToScanCode();
                    break;
                case R.id.btn_contact_us:
                    showLxkfDialog();
                    break;
            }
        }

        @Override
        public void serveBtnOnClick(Consts.ServeTypeEnum type, String targetUrl) {
            // SERVE_ALL and SERVE_ZHKT only show toasts. SERVE_JRFD checks coach membership first,
            // and the other listed types switch tabs or open screens.
            switch (type) {
                case SERVE_FXSC:
                    sendToFxscMore();
                    break;
                case SERVE_RZXQ:
                    sendToXqtjMore();
                    break;
                case SERVE_FXJK:
                    sendToFxjkMore();
                    break;
                case SERVE_ALL:
                    showToast("暂无更多服务");
                    break;
                case SERVE_JRFD:
                    checkToCoachDemand();
                    break;
                case SERVE_ZHKT:
                    showToast(getString(R.string.error_hint_serve_not_open));
                    break;
                case SERVE_ZNHK:
                    sendToWinCustomer();
                    break;
            }

        }

        @Override
        public void serveBtnOnClick(UserServiceBasic data) {
            // Computed before the switch but used only by the default branch. Entry "E" with token
            // "t" gives "E?token=t"; when logged out the suffix is "" and the result is "E".
            String tokenSuffix = getUrlTokenSuffix("?");
            // Listed ids go to native screens or to a not-open toast. Any other id opens its entry
            // URL in the web page, or the developing page when the entry is empty.
            switch (data.getServiceTypeId()) {
                case 900:
                    showToast(getString(R.string.error_hint_serve_not_open));
                    break;
                case 14:
                    sendToWinCustomer();
                    break;
                case 22:
                    sendToFxscMore();
                    break;
                case 23:
                    showToast(getString(R.string.error_hint_serve_not_open));
                    break;
                case 24:
                    // 需求推荐
                    sendToXqtjMore();
                    break;
                case 19:
                    // 风险监控
                    sendToFxjkMore();
                    break;
                case 6:
                    // 金融辅导
                    checkToCoachDemand();
                    break;
                default:
                    toWebDetailPage(0, getUrlWithSuffix(data.getEntry(), tokenSuffix), data.getServiceName());
                    break;
            }
        }

        @Override
        public void serveNotOpen(Consts.ServeTypeEnum type) {
            showToast(getString(R.string.error_hint_serve_not_open));
        }

        @Override
        public void showFxjkMore() {
            sendToFxjkMore();
        }

        @Override
        public void showFxjkDetail(MonitorBasic data) {
            sendToFxjkDetail(data);
        }

        @Override
        public void showXqtjMore() {
            // Both the demand list and the demand detail require login; logged-out users are sent
            // to login with request code 20001 instead.
            if (checkLogin()) {
                sendToXqtjMore();
            } else {
                sendToLogin();
            }
        }

        @Override
        public void showXqtjDetail(DemandBasic detailData, Consts.DemandTypeEnum type) {
            if (checkLogin()) {
                sendToDemandDetail(detailData, type);
            } else {
                sendToLogin();
            }
        }

        @Override
        public void showZxzcMore() {
            // An empty cached URL under this key makes toWebDetailPage show the developing page.
            toWebDetailPage(5, getCacheDataInMemory("all_zxzc_target_url"), getString(R.string.zr_nav_title_serve_cyzc));
        }

        @Override
        public void showWjtMore() {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.EventSignUpActivity", getString(R.string.zr_nav_title_serve_wjt));
        }

        @Override
        public void showWjtDetail(int id, boolean isEnd) {
            Bundle bundle = new Bundle();
            bundle.putInt("data", id);
            bundle.putBoolean("event_isend", isEnd);
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.EventSignUpDetailActivity", getString(R.string.zr_nav_title_event_detail), bundle);
        }

        @Override
        public void showZxzcDetail(String id) {
            // Uses "&" because the token follows the id, which is appended to the cached base URL.
            // Base "B", id "42" and token "t" give "B42&token=t"; when logged out the result is
            // "B42".
            String tokenSuffix = getUrlTokenSuffix("&");
            toWebDetailPage(11,
                    getCacheDataInMemory("serve_zxzc_target_url") + id + tokenSuffix,
                    getString(R.string.zr_nav_title_zxzc));
        }

        /**
         * 页面上的刷新动作，重新调用一遍接口
         */
        @Override
        public void homeInRefresh() {
            // Re-checks the token and reloads the menu URL map only; the service phone and the
            // person info are not fetched again.
            verifyToken();
            httpGetMyByAreaid(CacheTool.getInstance().getSelectedCity());
        }

        @Override
        public void showLoadding() {
            showHomeHUD();
        }

        @Override
        public void hideLoadding() {
            // The home page waits 200 ms before dismissing the HUD, longer than the 100 ms used by
            // the other pages.
            new Handler().postDelayed(() -> getDialogUtils().hudDismiss(), 200);
        }
    };

    private void sendToFollow() {
        // Looks up the followed-enterprise entry in the cached menu map; with no entry for the
        // type, a not-open toast is shown.
        OperateInfo type4URL = getCache4TypeAndUrl().getOrDefault(String.valueOf(Consts.MeJRJGOperateTypeEnum.MINE_FOLLOW_EBTERPRISE.getVal()), null);
        if (type4URL != null) {
            Bundle bundle4MainInfo = new Bundle();
            bundle4MainInfo.putString("data", type4URL.getUrl() + "?token=");
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.WebRiskSearckActivity", bundle4MainInfo);
        } else {
            showToast(getString(R.string.error_hint_serve_not_open));
        }
    }

    private void sendToAuthorized() {
        // Same lookup as sendToFollow, but keyed by the authorized-enterprise type.
        OperateInfo type4URL = getCache4TypeAndUrl().getOrDefault(String.valueOf(Consts.MeJRJGOperateTypeEnum.MINE_AUTHORIZED_EBTERPRISE.getVal()), null);
        if (type4URL != null) {
            Bundle bundle4MainInfo = new Bundle();
            bundle4MainInfo.putString("data", type4URL.getUrl() + "?token=");
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.WebRiskSearckActivity", bundle4MainInfo);
        } else {
            showToast(getString(R.string.error_hint_serve_not_open));
        }
    }

    private void sendToFunctionDetail(Consts.MeJRJGOperateTypeEnum type, String title) {
        // Shorthand for the overload below with force_close set to false.
        sendToFunctionDetail(type, title, false);
    }

    private void sendToFunctionDetail(Consts.MeJRJGOperateTypeEnum type, String title, boolean forceClose) {
        // sort 为 "1" 且已登录时，地址后带上 token
        Bundle bundle = new Bundle();
        // A missing entry, or one with an empty URL, falls through to DevelopingActivity titled
        // with the given title.
        OperateInfo type4URL = getCache4TypeAndUrl().getOrDefault(String.valueOf(type.getVal()), null);
        if (type4URL != null) {
            String jumpPage = type4URL.getUrl();
            String loginStatus = type4URL.getSort();
            if (!TextUtils.isEmpty(type4URL.getUrl())) {
                // The token is added only when the entry's sort is "1" and the user is logged in.
                // For example, URL "X", sort "1" and token "abc" give "X?token=abc". With any
                // other sort, or when logged out, the URL stays "X".
                if ("1".equals(loginStatus) && checkLogin()) {
                    jumpPage += "?token=" + getToken();
                }
                bundle.putString("data", jumpPage);
                bundle.putBoolean("force_close", forceClose);
                // The share type opens the share screen directly, with no login check.
                if (type == Consts.MeJRJGOperateTypeEnum.MINE_SHARE_APP) {
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.AppShareActivity", title, bundle);
                } else {
                    // Both branches of checkLoginStatus open the same page, so login state only
                    // changes the URL built above.
                    checkLoginStatus(
                            () -> startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MyFunctionDetailActivity", title, bundle),
                            (result) -> startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MyFunctionDetailActivity", title, bundle)
                    );
                }
            } else {
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DevelopingActivity", title);
            }
        } else {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DevelopingActivity", title);
        }
    }

    private void checkToCoachDemand() {
        // The memory cache holds "是" or "否" once httpGetJRJGCoachStatus has answered. Empty means
        // not asked yet, so the status is fetched first.
        String cacheStatus = getCacheDataInMemory("jrjgInCoachManage");
        if (TextUtils.isEmpty(cacheStatus)) {
            // 缓存中没有状态时先查询
            httpGetJRJGCoachStatus();
        } else if ("是".equals(cacheStatus)) {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.JRJGCoachActivity", getString(R.string.zr_nav_title_finance_coach), null);
        } else {
            showToast("该用户未关联辅导队，请联系管理员添加！");
        }
    }

    private void httpGetJRJGCoachStatus() {
        CityItem selectedCity = CacheTool.getInstance().getSelectedCity();
        String cityUrl = selectedCity.getUrl();
        // Without a city URL the lookup is skipped, so the tap does nothing and nothing is cached.
        if (TextUtils.isEmpty(cityUrl)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        httpGetAsync(getUrlWithParam(cityUrl + "isTeamMember", params), getString(R.string.load_ing), result -> {
            SystemUtils.log(result);
            hander4JsonResult(result, StringDataStatusResp.class, resp -> {
                if (resp.isRequestSuccess()) {
                    if (!TextUtils.isEmpty(resp.getData())) {
                        // 表示是辅导队员 可以查看
                        cacheDataInMemory("jrjgInCoachManage", "是");
                        // Calling back into checkToCoachDemand now finds "是" and opens the coach
                        // screen, so the first tap still ends there after the lookup.
                        checkToCoachDemand();
                    } else {
                        // A negative answer is cached too, so later taps show the toast without
                        // another request until the memory cache is cleared.
                        cacheDataInMemory("jrjgInCoachManage", "否");
                        showToast("该用户未关联辅导队，请联系管理员添加！");
                    }
                } else {
                    // A failed response caches nothing, so the next tap queries again.
                    showFailTip(resp.getMsg());
                }
            });
        }, errMsg -> {

        });
    }

    /**
     * 跳转到分享页面
     */
    private void sendToShare() {
        Bundle bundle4Share = new Bundle();
        // Uses a fixed page address rather than an entry from the cached menu map.
        bundle4Share.putString("data", "https://app.service.example/images/html/share1.html");
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.AppShareActivity", getString(R.string.zr_nav_title_share_app), bundle4Share);
    }

    private void sendToMemberCenter() {
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MemberCenterActivity", getString(R.string.zr_nav_title_member_center));
    }

    private void sendToMemberCenter(int type) {
        Bundle bundle = new Bundle();
        // The member type travels as "member_type"; the no-argument overload above sends no
        // bundle.
        bundle.putInt("member_type", type);
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MemberCenterActivity", getString(R.string.zr_nav_title_member_center), bundle);
    }


    private void sendToMyMemberCenter() {
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MyMemberCenterActivity", getString(R.string.zr_nav_title_my_member_center));
    }

    private void sendToOrder() {
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.OrderActivity", getString(R.string.zr_nav_title_my_order));
    }

    private void sendToInvoiceTitle() {
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.InvoiceTitleActivity", getString(R.string.zr_nav_title_invoice_title));
    }

    private void sendToWinCustomer() {
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.WinCustomerActivity");
    }

    /**
     * 跳转到风险搜索页面
     */
    private void sendToFxscMore() {
        // Switches tabs in place. onTabCheck is called directly so that the token check and
        // refresh logic also run for this change.
        mTabSegment.selectTab(2);
        onTabCheck(2);
    }

    /**
     * 跳转到风险监控页面
     */
    private void sendToFxjkMore() {
        String fxjkUrl = getCacheDataInMemory("service_fxjk_url");
        String fxjkTitle = getCacheDataInMemory("service_fxjk_title");
        // With no cached URL the monitoring tab (3) is shown. Otherwise the web page gets URL "U",
        // token "t" and SSO token "s" as "U?token=t&ssoToken=s", or "U&ssoToken=s" when logged
        // out.
        if (fxjkUrl == null || fxjkUrl.isEmpty()) {
            mTabSegment.selectTab(3);
            onTabCheck(3);
        } else {
            toWebDetailPage(
                    fxjkUrl + getUrlTokenSuffix("?") + "&ssoToken=" + getCacheDataInMemory("risk_search_sso_token"), fxjkTitle
            );
        }
    }

    /**
     * 查看监控详情
     */
    private void sendToFxjkDetail(MonitorBasic monitorBasic) {
        String url = getCacheDataInMemory("service_fxjk_detail_url");
        // With no cached detail URL the native detail screen opens, keyed by the monitor id and
        // company.
        if (url == null || url.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("data", monitorBasic.getId());
            bundle.putString("demand_detail_comid", monitorBasic.getCompanyId());
            bundle.putString("demand_detail_comname", monitorBasic.getCompanyName());
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MonitorDetailActivity", "详情", bundle);
        } else {
            String tokenSuffix = getUrlTokenSuffix("?");
            String fiId = monitorBasic.getFiId();
            // A monitor row without fiId falls back to the user's own fiId, cached by
            // loadPersonInfo.
            if (fiId == null || fiId.isEmpty()) {
                fiId = getCacheDataInMemory("user_fi_id");
            }
            Bundle bundle4Web = new Bundle();
            bundle4Web.putString("demand_detail_comid", monitorBasic.getCompanyId());
            bundle4Web.putString("demand_detail_comname", monitorBasic.getCompanyName());
            // Built as URL + token suffix + companyId + fiId + ssoToken, sent with service type 19
            // and the company extras in the same bundle.
            toWebDetailPage(
                    19,
                    url + tokenSuffix + "&companyId=" + monitorBasic.getCompanyId() + "&fiId=" + fiId + "&ssoToken=" + getCacheDataInMemory(
                            "risk_search_sso_token"
                    ),
                    monitorBasic.getCompanyName(),
                    bundle4Web
            );
        }
    }

    private void sendToXqtjMore() {
        // Sets "show_more_demand" to "1" in the memory cache before the switch to tab 1.
        cacheDataInMemory("show_more_demand", "1");
        mTabSegment.selectTab(1);
        onTabCheck(1);
    }

    private void loadPersonInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("areaId", "" + CacheTool.getInstance().getSelectedCity().getId());
        params.put("token", getToken());
        // Its only lasting effect is caching the user's fiId, which sendToFxjkDetail uses as a
        // fallback.
        httpPostAsync("https://app.service.example/app/app/getPersonMessage", params, null, result -> {
            SystemUtils.log(result);
            hander4JsonResult(result, GetPersonMessageResp.class, resp -> {
                if (resp != null && resp.getData() != null) {
                    cacheDataInMemory("user_fi_id", resp.getData().getFiId());
                }
            });
        }, errMsg -> {

        });
    }

    private void sendToDemandDetail(DemandBasic detailData, Consts.DemandTypeEnum type) {
        // Demands with loan type "3" only show a toast and open nothing.
        if ("3".equals(detailData.getLoanType())) {
            showToast("信e担需求处理请移步PC端");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("demand_detail_id", detailData.getDemandNo());
        bundle.putString("demand_detail_address", detailData.getAddress());
        // Falls back to the industry only when SicLevrl is null; an empty string is kept as it is.
        bundle.putString("demand_detail_siclevrl", Optional.ofNullable(detailData.getSicLevrl()).orElse(detailData.getIndustry()));
        bundle.putString("demand_detail_rating", detailData.getRating());
        bundle.putString("demand_detail_specifiedstatus", detailData.getSpecifiedStatus());
        bundle.putString("demand_detail_comid", detailData.getComId());
        bundle.putString("demand_detail_comname", detailData.getComName());
        bundle.putString("demand_detail_status", detailData.getStatus());
        bundle.putString("demand_detail_guaranty_type", detailData.getGuarantyType());
        // Each demand type opens its own detail activity with the same bundle; a type not listed
        // in the switch starts nothing.
        switch (type) {
            case OVER:
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DemandDetailActivity", "详情", bundle);
                break;
            case DEMAND:
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DemandDetailFollowActivity", "详情", bundle);
                break;
            case AUDIT:
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DemandDetailAuditActivity", "详情", bundle);
                break;
            case CREDIT:
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DemandDetailCreditActivity", "详情", bundle);
                break;
            case LOAN:
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DemandDetailLoanActivity", "详情", bundle);
                break;
        }


    }

    private void sendToXiaoxi() {
        // The message center URL comes from the cached MY_MESSAGE entry, and the page opens only
        // when doSomethingWhenLogin runs the callback.
        doSomethingWhenLogin(loginResult -> sendToFunctionDetail(Consts.MeJRJGOperateTypeEnum.MY_MESSAGE, getString(R.string.zr_nav_title_my_message_center)));
    }

    private void sendToLogin() {
        // Request code 20001 brings the result back to hander4ActivityResult as a login.
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LoginActivity", getString(R.string.zr_login_nav_title), new Bundle(), 20001);
    }

    private void sendToLocationSelect() {
        // Remembering the id first lets the 20002 result tell whether the city actually changed.
        nowAreaId = CacheTool.getInstance().getSelectedCity().getId();
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LocationSelectActivity", getString(R.string.zr_nav_title_location_select), null, 20002);
    }

    private void getUnreadMessageNum() {
        // Logged-out users get no request, and the counters keep whatever they last showed.
        if (!checkLogin()) {
            printLog("用户没有登录，不需要进行未读信息获取");
            return;
        }

        Map<String, String> postParams = new HashMap<>();
        postParams.put("areaId", "" + CacheTool.getInstance().getSelectedCity().getId());
        postParams.put("token", getToken());
        // appToken is the risk-search token cached by getRiskToken. A call from onMessageEvent can
        // run before that request has finished.
        postParams.put("appToken", getCacheDataInMemory("risk_search_token"));
        httpPostAsync("https://app.service.example/app/app/getMyMessage", postParams, null, (result) -> {
            SystemUtils.log(result);
            hander4JsonResult(result, GetMyMessageResp.class, (messageResp) -> {
                if (messageResp.isRequestSuccess()) {
                    postRefreshUnreadMessageNum(messageResp);
                } else {
                    // A failed response posts empty strings, so both pages clear their counters.
                    postRefreshUnreadMessageNum(null);
                }
            });
        }, (errorMsg) -> {

        });
    }

    /**
     * 获取风险搜索的token
     */
    private void getRiskToken() {
        if (!checkLogin()) {
            return;
        }
        // The query is built by concatenation, using the session token, the account from the disk
        // cache and the selected city's id.
        String riskSearchLoginUrl = "https://app.service.example/app/app/getAppToken?"
                + "token=" + getToken()
                + "&account=" + getCacheDataInDisk("risk_search_token_account")
                + "&areaId=" + CacheTool.getInstance().getSelectedCity().getId();
        httpGetAsync(riskSearchLoginUrl, null, (result) -> {
            hander4JsonResult(result, RiskSearchTokenResp.class, (riskSearchTokenResult) -> {
                // Only a successful response caches both tokens and then loads the unread counts.
                // A failure or an error leaves the previous tokens in place.
                if (riskSearchTokenResult.isRequestSuccess()) {
                    cacheDataInMemory("risk_search_token", riskSearchTokenResult.getAppToken());
                    cacheDataInMemory("risk_search_sso_token", riskSearchTokenResult.getSsoToken());
                    getUnreadMessageNum();
                }
            });
        }, (msg) -> {

        });
    }

    private void verifyToken() {
        CityItem selectedCity = CacheTool.getInstance().getSelectedCity();
        // With no city or no city URL the token cannot be checked, so nothing happens.
        if (selectedCity == null || TextUtils.isEmpty(selectedCity.getUrl())) {
            return;
        }

        String loginUrl = selectedCity.getUrl() + "verifyLogin";

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        httpGetAsyncWithAppHead(getUrlWithParam(loginUrl, params), null, (result) -> {
            SystemUtils.log(result);
            hander4JsonResult(result, VerifyTokenResp.class, (verifyTokenResp) -> {
                if (!verifyTokenResp.isRequestSuccess()) {
                    // A failed check opens the token-failure dialog, which receives this activity
                    // only through a WeakReference.
                    WeakReference<Activity> activity = new WeakReference<>(this);
                    showTokenFailDialog(activity);
                }
            });
        }, (errMsg) -> {

        });

    }

    private void verifyNoticeInfo() {

        String noticeUrl = "https://app.service.example/app/app/closeNotice/selectNewCloseNotice";
        httpGetAsync(noticeUrl, null, (result) -> {
            SystemUtils.log(result);
            hander4JsonResult(result, VerifyNoticeResp.class, (verifyNoticeResp) -> {
                // A successful response either shows the notice or hides an open one, depending on
                // verifyEnable; failed responses leave the dialog as it is.
                if (verifyNoticeResp.isRequestSuccess()) {
                    if (verifyNoticeResp.verifyEnable()) {
                        showNoticeDialog(verifyNoticeResp.getNotice());
                    } else {
                        hideNoticeDialog();
                    }
                }
            });
        }, (errMsg) -> {

        });

    }

    private void showNoticeDialog(VerifyNoticeResp.NoticeBean notice) {
        if (notice == null) {
            return;
        }
        if (noticeDialog == null) {
            noticeDialog = new ZrNoticeDialog(this);
        }
        // The content is set even when the dialog is already showing, so a newer notice replaces
        // the text in place.
        noticeDialog.setContent(notice.getContent());
        if (noticeDialog != null && !noticeDialog.isShowing()) {
            noticeDialog.show();
        }
    }

    private void hideNoticeDialog() {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
    }

    public String getUrlTokenSuffix(String start) {
        // The AtomicReference lets the lambda write the result. It is read right after
        // doSomethingWhenLogin returns, so the suffix appears only if that call ran the callback
        // before returning. Start "?" with token "t" gives "?token=t"; otherwise the result is "".
        AtomicReference<String> suffixUrl = new AtomicReference<>("");
        doSomethingWhenLogin(data -> suffixUrl.set(start + "token=" + data));
        return suffixUrl.get();
    }

    private String getUrlWithSuffix(String url, String suffix) {
        // A null or empty url is returned unchanged, so the caller's empty-URL check still sends
        // the user to the developing page.
        return (TextUtils.isEmpty(url)) ? url : url + suffix;
    }

    // 发送的消息包含：未读消息数、积分、签到、监控、关注
    private void postRefreshUnreadMessageNum(GetMyMessageResp messageResp) {
        // The "" defaults mean a null response posts empty values to both pages.
        String num = "";
        String integral = "";
        String signIn = "";
        String monitor = "";
        String attention = "";
        if (messageResp != null) {
            num = messageResp.getNum();
            integral = messageResp.getIntegral();
            signIn = messageResp.getSignIn();
            monitor = messageResp.getMonitor();
            attention = messageResp.getAttention();
        }
        Bundle bundle = new Bundle();
        bundle.putString("msg_num", num);
        bundle.putString("msg_integral", integral);
        bundle.putString("msg_sign_in", signIn);
        bundle.putString("msg_monitor", monitor);
        bundle.putString("msg_attention", attention);
        // The same bundle goes to both the home and the me controllers, posted immediately rather
        // than queued.
        postEvent(new HomeJRJGControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM));
        postEvent(new MeJRJGControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM));
    }

    private void postEventOnResume() {

        // Each queued event whose isSend() is false is posted and then removed from the list.
        // Events reporting true are not posted and stay in the list.
        eventObjs.removeIf(eventMessage -> {
            boolean isSend = eventMessage.isSend();
            if (!isSend) {
                postEvent(eventMessage);
            }
            return !isSend;
        });

    }

    public void toWebDetailPage(int serviceId, String url, String title) {
        // Passes no extras, so the four-argument overload creates a fresh bundle.
        toWebDetailPage(serviceId, url, title, null);
    }

    public void toWebDetailPage(String url, String title) {
        // Unlike the other overloads, this one puts no serviceTypeId into the bundle.
        if (TextUtils.isEmpty(url)) {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DevelopingActivity", title);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("data", url);
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.WebRiskSearckActivity", title, bundle);
        }
    }

    public void toWebDetailPage(int serviceId, String url, String title, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DevelopingActivity", title);
        } else {
            // A caller's extras bundle is written into and passed on, not copied.
            Bundle bundle = (extras == null) ? new Bundle() : extras;
            bundle.putString("data", url);
            bundle.putInt("serviceTypeId", serviceId);
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.WebRiskSearckActivity", title, bundle);
        }
    }

    //初始化底部标签
    private void initTabs() {
        // The first tab is selected before the click listener is set.
        mTabSegment.selectTab(0);
        mTabSegment.setOnTabClickListener(index -> onTabCheck(index));
    }

    private void onTabCheck(int index) {
        // Every tab tap re-verifies the token, even a tap on the tab already shown.
        verifyToken();
        // Refresh events fire only on an actual change. Moving from 0 to 3 posts the monitor
        // refresh, while tapping 3 again posts nothing.
        if (lastSelectedTabIndex != index) {
            if (index == 1) {
                // 刷新需求列表
                postEvent(new DemandControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_DEMAND_LIST));
            } else if (index == 3) {
                // 刷新监控列表
                postEvent(new MonitorTabControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_MONITOR_LIST));
            } else if (index == 4) {
                postEvent(new MeJRJGControllerEventMessage(null, Consts.ControllerEventTypeEnum.ACTIVITY_ON_RESUME));
            }
        }

        lastSelectedTabIndex = index;
    }

    private void initPagers() {
        // Pages change only through the tab bar or code calling selectTab.
        mViewPager.setSwipeable(false);
        mPages = new HashMap<>();
        HomeJRJGController tab1HomeContent = new HomeJRJGController(this);
        tab1HomeContent.setDelegate(delegate4Home);
        mPages.put(Consts.PagerEnum.TAB1, tab1HomeContent);
        DemandController tab2HomeContent = new DemandController(this);
        tab2HomeContent.setDelegate(delegate4Demand);
        mPages.put(Consts.PagerEnum.TAB2, tab2HomeContent);
        RiskSearchController tab3HomeContent = new RiskSearchController(this);
        tab3HomeContent.setDelegate(delegate4RiskSearch);
        mPages.put(Consts.PagerEnum.TAB3, tab3HomeContent);
        MonitorTabController tab4HomeContent = new MonitorTabController(this);
        tab4HomeContent.setDelegate(delegate4MonitorTab);
        mPages.put(Consts.PagerEnum.TAB4, tab4HomeContent);
        MeJRJGController tab5HomeContent = new MeJRJGController(this);
        tab5HomeContent.setDelegate(delegate4Me);
        mPages.put(Consts.PagerEnum.TAB5, tab5HomeContent);
        // The adapter is set only after the map is full, because getCount and instantiateItem read
        // it.
        mViewPager.setAdapter(mPagerAdapter);
        mTabSegment.setupWithViewPager(mViewPager);
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        // Stays 0 until notifyDataSetChanged runs; while it is 0, getItemPosition reports every
        // page as POSITION_NONE.
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // The controller view is the page object itself, added at full size.
        // That is why isViewFromObject compares by identity.
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // The position is translated to a PagerEnum key, and the same controller instance is
            // added whenever its slot is instantiated.
            BaseController baseController = mPages.get(Consts.PagerEnum.getPagerFromPositon(position));
            container.addView(baseController, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return baseController;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the controller stays in mPages and is added again later.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount == 0) {
                // POSITION_NONE makes ViewPager treat the page as gone and instantiate it again.
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // The count is recorded before the base call, so getItemPosition sees the new value
            // during the refresh.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }
    };

    private void showLxkfDialog() {
        String phone = getCacheDataInMemory("servicePhone");
        // Returns silently when no usable phone is cached, with the same "null" text check as
        // httpInit.
        if (TextUtils.isEmpty(phone) || "null".equals(phone)) {
            return;
        }
        Gson gson = new Gson();
        // The cached JSON is parsed back into a ServicePhone for the dialog.
        ServicePhone servicePhone = gson.fromJson(phone, ServicePhone.class);
        ZrLxkfDialog dialog = new ZrLxkfDialog(this);
        dialog.updateView(servicePhone);
        dialog.setDelegate(delegate4Lxkf);
        dialog.show();
    }

    /**
     * 点击弹框的回调事件
     */
    ZrLxkfDialog.ZrLxkfDialogDelegate delegate4Lxkf = new ZrLxkfDialog.ZrLxkfDialogDelegate() {
        @Override
        public void onPositiveClick(ZrLxkfDialog dialog) {
            String phoneNumber = dialog.getPhoneNumber();
            // An empty number keeps the dialog open and shows a toast.
            if (TextUtils.isEmpty(phoneNumber)) {
                showToast("服务热线尚未开通");
            } else {
                Intent dialIntent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                dialIntent.setAction(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + phoneNumber));

                startActivity(dialIntent);
                dialog.dismiss();
            }
        }

        @Override
        public void onNegtiveClick(ZrLxkfDialog dialog) {
            dialog.dismiss();
        }
    };

    private void httpGetServicePhoneByAreaId(CityItem selectedCity) {
        // Skipped when the selected city has no name, leaving the cache untouched.
        if (TextUtils.isEmpty(selectedCity.getCity())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("areaId", String.valueOf(selectedCity.getId()));
        httpPostAsync("https://app.service.example/app/app/getServicePhoneByAreaId", params, null, result -> {
            hander4JsonResult(result, ServicePhoneByAreaIdResp.class, resp -> {
                // A missing phone is stored as the JSON text null, which httpInit and
                // showLxkfDialog both treat as absent.
                ServicePhone phoneEntity = resp.getServicePhone();
                Gson gson = new Gson();
                cacheDataInMemory("servicePhone", gson.toJson(phoneEntity));
            });
        }, msg -> {

        });
    }

    private void httpGetMyByAreaid(CityItem selectedCity) {
        if (TextUtils.isEmpty(selectedCity.getCity())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("areaId", String.valueOf(selectedCity.getId()));
        // userSourceType comes from the role cached on disk.
        params.put("userSourceType", getCacheDataInDisk("selected_user_role"));
        httpPostAsync("https://app.service.example/app/app/getMyByAreaId", params, null, result -> {
            hander4JsonResult(result, GetMyByAreaIdResp.class, resp -> {
                List<OperateInfo> list = resp.getMyList();
                if (list != null) {
                    Map<String, OperateInfo> tempType4URL = new HashMap<>();
                    // Keyed by each item's type, so duplicate types keep the last item. A null
                    // list leaves the earlier cached map in place.
                    list.forEach(item -> tempType4URL.put(item.getType(), item));
                    cacheTypeAndUrl(tempType4URL);
                }
            });
        }, msg -> {

        });
    }


}
