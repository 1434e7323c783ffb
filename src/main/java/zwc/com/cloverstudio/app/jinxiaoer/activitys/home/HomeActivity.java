/*
 * Runs the app's main tabbed screen. Five page controllers, keyed by tab, sit in a pager that
 * cannot be swiped, and this activity is the delegate for their clicks. It routes each click to
 * login, a web detail page, a dialog or another screen, gated by login state, company
 * certification and coaching status cached in memory or on disk. At start it fires a batch of
 * area-specific requests on a background task and hands each result to the right controller as an
 * EventBus message. Messages that must reach controllers after another screen returns are queued
 * in eventObjs and posted only in onResume. Controllers register for events in onStart and
 * unregister in onStop.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.home;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.event.ClassroomController;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.me.MeController;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.serve.ServeController;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice.ZrLxkfDialog;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice.ZrNotInCoachCompanyListDialog;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice.ZrNoticeDialog;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice.ZrPublishDialog;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.HomeWidgetTab;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.ClassroomControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.EventBase;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.HomeControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MainEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MeControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.ServeControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.IntDataStatusResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.StringDataStatusResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.GetCompanyInTeamResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.ServicePhone;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.VerifyNoticeResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.VerifyTokenResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.GetMyByAreaIdResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.OperateInfo;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.userserve.UserServiceBasic;
import zwc.com.cloverstudio.app.jinxiaoer.utils.DownloadUtils;
import zwc.com.cloverstudio.app.jinxiaoer.utils.HttpTools;
import zwc.com.cloverstudio.app.jinxiaoer.utils.NetWorkUtils;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

/**
 * The getView, isSwipeToDismiss and finishSelfUseAnim overrides configure the base activity. Most
 * click handling lives in the controller delegates declared as fields further down, which call
 * back into the private helpers of this class.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Bound to the pager in initPagers. Delegates call selectTab(1) and selectTab(3) on it to
     * change pages from code, because the pager itself has swiping disabled.
     */
    @BindView(R.id.tabs)
    HomeWidgetTab mTabSegment;

    @BindView(R.id.pager)
    QMUIViewPager mViewPager;

    @BindView(R.id.btn_publish)
    View publishBtn;

    /**
     * Built in initPagers and read by the adapter, onStart and onStop. The adapter finds pages
     * through Consts.PagerEnum.getPagerFromPositon, so every constant that mapping returns for a
     * position must have an entry here. The map is emptied only in onStop after the user confirms
     * exit.
     */
    private HashMap<Consts.PagerEnum, BaseController> mPages;

    /**
     * Targets for toCompanyStatusPage. They tell httpGetCompanyStatus which of the three
     * membership checks to run again once the team-membership answer has been cached.
     */
    private static final int PAGE_ADD_COACH_DEMAND = 0; // 添加辅导需求
    private static final int PAGE_COACH_MANAGER = 1; // 辅导与管家
    private static final int PAGE_COUNSELLOR_APPRAISE = 2; // 辅导员评价

    /**
     * Remembers the last tapped tab index, so the refresh events for tabs 1 and 4 fire only when
     * switching into those tabs and not when the same tab is tapped again.
     */
    private int lastSelectedTabIndex = 0;

    /**
     * Keeps USER_LOGIN from being queued twice for one login. onResume and handle4Login set it.
     * handle4Logout clears it, and so does an area change that clears the login.
     */
    private boolean loginMessageHasPost = false;

    //等待在 onResume 时分发的事件队列
    private List<EventBase> eventObjs = new ArrayList<>();

    /**
     * Created in initView and cleaned only in the exit confirmation callback of onBackPressed.
     */
    private DownloadUtils downloadUtils;

    private Uri mDownloadFileUri;

    private boolean updateDialogIsVisable = false;

    /**
     * Set to true only when the user confirms exit in onBackPressed, and reset in initView. onStop
     * reads it to decide whether to drop all page controllers.
     */
    private boolean exitsApp = false;

    @Override
    public int getView() {
        return R.layout.activity_zr_home;
    }

    @Override
    public boolean isSwipeToDismiss() {
        return false;
    }

    @Override
    public boolean finishSelfUseAnim() {
        return false;
    }

    /**
     * Order matters here. A missing network only shows a toast, and start-up continues anyway. The
     * loading HUD shown here is dismissed in handler4HttpInitFinish one second after the init
     * results are dispatched. uiInit builds mPages, which onStart and onStop iterate, so it must
     * have run before those callbacks.
     */
    @Override
    public void initView() {
        exitsApp = false;
        downloadUtils = new DownloadUtils(this);
        if (!NetWorkUtils.isNetworkConnected(this)) {
            showToast("网络异常");
        }
        showHomeHUD();
        uiInit();
        httpInit();
        checkVersion();
    }

    /**
     * The operate-type map read by sendToFunctionDetail is fetched here only when the cache is
     * empty. Later refreshes go through homeInRefresh and the area-change branch of
     * hander4ActivityResult.
     */
    private void httpInit() {
        //获取首页各个界面所需的公共信息
        if (getCache4TypeAndUrl().size() == 0) {
            httpGetMyByAreaid(CacheTool.getInstance().getSelectedCity());
        }
        // Running on THREAD_POOL_EXECUTOR keeps this batch from waiting behind other AsyncTasks on
        // the default serial executor.
        new HttpInitTask(this, CacheTool.getInstance().getSelectedCity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds six requests for the city captured at construction and runs them through
     * executeHttpOperateBy off the main thread. The result list goes back on the main thread to
     * handler4HttpInitFinish. The activity is held through a WeakReference, so results are dropped
     * if it has already been collected.
     */
    class HttpInitTask extends AsyncTask<Void, Void, List<HttpTools.HttpOperateResult>> {

        CityItem cityItem;

        WeakReference<HomeActivity> mReference;

        public HttpInitTask(HomeActivity activity, CityItem cityItem) {
            this.cityItem = cityItem;
            mReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<HttpTools.HttpOperateResult> doInBackground(Void... voids) {
            // params is shared as-is by the requests tagged 4, 5 and 6. params2 and params3 are
            // separate maps because they get extra keys that those requests must not carry.
            Map<String, String> params = getBasicParams();
            Map<String, String> params2 = getBasicParams();
            // Both values come from the same sources that httpGetMyByAreaid uses: the user role
            // cached on disk and the fixed home banner type.
            params2.put("userSourceType", getCacheDataInDisk("selected_user_role"));
            params2.put("type", Consts.BannerEnum.HOME);
            //1. Banner
            HttpTools.HttpOperate op1 = HttpTools.HttpOperate.getInstance(1,
                    "https://service.example/app/app/getByAreaBanner", params2);

            //11.获取nginx服务器地址
            HttpTools.HttpOperate op11 = HttpTools.HttpOperate.getInstance(11,
                    cityItem.getOsMhUrl() + "/information/getNginxAddress", null);

            //2. UserService
            Map<String, String> params3 = getBasicParams();
            params3.put("usertype", "1");
            // The integer given to getInstance is the type tag that handler4HttpInitFinish
            // switches on. Changing a tag here means changing the matching case there too.
            HttpTools.HttpOperate op2 = HttpTools.HttpOperate.getInstance(2,
                    "https://service.example/app/app/getUserServiceByAreaId", params3);

            //4. ServicePhoneByAreaId
            HttpTools.HttpOperate op4 = HttpTools.HttpOperate.getInstance(4,
                    "https://service.example/app/app/getServicePhoneByAreaId", params);

            //6. getCardByAreaId
            HttpTools.HttpOperate op6 = HttpTools.HttpOperate.getInstance(6,
                    "https://service.example/app/app/getCardByAreaId", params);


            //5. getNoticeByAreaId
            HttpTools.HttpOperate op5 = HttpTools.HttpOperate.getInstance(5,
                    "https://service.example/app/app/getNoticeByAreaId", params);


            // Requests are listed in the order 1, 11, 2, 4, 5, 6. Each result carries its own tag,
            // so the handling does not depend on the order in which results come back.
            List<HttpTools.HttpOperate> ops = new ArrayList<>();
            ops.add(op1);
            ops.add(op11);
            ops.add(op2);
            ops.add(op4);
            ops.add(op5);
            ops.add(op6);
            return executeHttpOperateBy(ops);
        }

        @Override
        protected void onPostExecute(List<HttpTools.HttpOperateResult> httpOperateResults) {
            // The result is null once the activity has been garbage collected. In that case the
            // results are ignored and nothing is posted to the controllers.
            HomeActivity activity = mReference.get();
            if (activity != null) {
                activity.handler4HttpInitFinish(httpOperateResults);
            }
        }

        /**
         * Each call returns a new map holding only areaId. Keys added for one request therefore
         * never leak into another.
         */
        private Map<String, String> getBasicParams() {
            Map<String, String> params = new HashMap<>();
            params.put("areaId", String.valueOf(cityItem.getId()));
            return params;
        }
    }

    /**
     * initTabs runs before initPagers. The tab listener is set up first, and the tabs are bound to
     * the pager only after the adapter exists.
     */
    private void uiInit() {
        hideNavigationBar();
        initPublishBtn();
        hideNavigationBackBtn();
        initTabs();
        initPagers();
    }

    /**
     * If the user is not logged in, the click goes to login. If logged in, the cached company
     * status decides the result. Empty, uncertified, failed and in-progress all show the same
     * uncertified toast, and only a completed certification opens the publish dialog. Any
     * non-empty value is parsed with Integer.parseInt, so it must be numeric. A number that
     * matches none of the four statuses does nothing.
     */
    private void initPublishBtn() {
        publishBtn.setOnClickListener((v) -> {
            checkLoginStatus(() -> {
                sendToLogin();
            }, (s) -> {
                String companyStatus = getCacheDataInMemory("companyStatus");
                if ("".equals(companyStatus)) {
                    showToast(getString(R.string.error_hint_company_un_certification));
                    return;
                }
                int status = Integer.parseInt(companyStatus);
                if (status == Consts.CompanyStatusEnum.UN_CERTIFICATION.getVal()) {
                    showToast(getString(R.string.error_hint_company_un_certification));
                } else if (status == Consts.CompanyStatusEnum.CERTIFICATION_FAILED.getVal()) {
                    showToast(getString(R.string.error_hint_company_un_certification));
                } else if (status == Consts.CompanyStatusEnum.CERTIFICATION_ING.getVal()) {
                    showToast(getString(R.string.error_hint_company_un_certification));
                } else if (status == Consts.CompanyStatusEnum.CERTIFICATION_COMPLETE.getVal()) {
                    showPublishDialog();
                }
            });
        });
    }

    /**
     * Created lazily and reused. Its delegate is attached only once, at creation.
     */
    private ZrPublishDialog publishDialog;

    private void showPublishDialog() {
        if (publishDialog == null) {
            publishDialog = new ZrPublishDialog(this);
            publishDialog.setDelegate(new ZrPublishDialog.ZrPublishDialogDelegate() {
                @Override
                public void onLoanDemandClick() {
                    sendToPublish();
                }

                @Override
                public void onCoachDemandClick() {
                    // Adding a coaching demand needs the disk flag for coaching set to "1". After
                    // that, checkToAddCoachDemand decides based on cached team membership,
                    // fetching it first if it is unknown.
                    checkCoachStatus(s1 -> {
                        checkToAddCoachDemand();
                    }, s1 -> {
                        showToast(getString(R.string.error_hint_serve_not_open));
                    });
                }
            });
        }
        // The dialog is shown only when it is not already visible, so repeated taps do not stack
        // show() calls.
        if (publishDialog != null && !publishDialog.isShowing()) {
            publishDialog.show();
        }
    }

    private void sendToPublish() {
        sendToFunctionDetail(Consts.MeOperateTypeEnum.PUBLISH_MESSAGE, getString(R.string.zr_nav_title_fabu_xuqiu));
    }

    private ZrNoticeDialog noticeDialog;

    /**
     * A null notice is ignored. The dialog is reused, and its content is replaced on every call
     * even while it is visible, so a newer notice updates the open dialog in place.
     */
    private void showNoticeDialog(VerifyNoticeResp.NoticeBean notice) {
        if (notice == null) {
            return;
        }
        if (noticeDialog == null) {
            noticeDialog = new ZrNoticeDialog(this);
        }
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

    /**
     * Each resume re-checks the notice. If logged in, it verifies the token and queues USER_LOGIN
     * once per login. It always queues ACTIVITY_ON_RESUME, then drains the queue and refreshes the
     * unread count. The drain has to follow the adds, so that events queued here go out together
     * with those queued by activity results.
     */
    @Override
    protected void onResume() {
        super.onResume();
        verifyNoticeInfo();
        // The callback receives the login token and runs only when a user is logged in.
        // getUrlTokenSuffix relies on it running before doSomethingWhenLogin returns.
        doSomethingWhenLogin((String s) -> {
            verifyToken();
            if (!loginMessageHasPost) {
                printLog("需要发送一个用户登录信息");
                loginMessageHasPost = true;
                eventObjs.add(new MeControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGIN));
            }
        });
        eventObjs.add(new MeControllerEventMessage(null, Consts.ControllerEventTypeEnum.ACTIVITY_ON_RESUME));
        postEventOnResume();
        getUnreadMessageNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * EventBus throws if the same subscriber is registered twice, so the check guards repeated
     * onStart calls. Every controller in mPages registers as well, and onStop undoes both.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPages.values().forEach(c -> c.registerEvent());
    }

    /**
     * Unregisters on every stop to pair with onStart. After a confirmed exit, the controllers are
     * also removed from mPages.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        mPages.values().forEach(controller -> {
            controller.unregisterEvent();
        });
        if (exitsApp) {
            mPages.clear();
        }
    }

    /**
     * Delivered on the main thread. It lets any code that posts a MainEventMessage with
     * REFRESH_UNREAD_MESSAGE_NUM start a new unread-count request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainEventMessage msg) {
        if (msg.getEventType() == Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM) {
            getUnreadMessageNum();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posted immediately rather than queued, because the queue is drained only on resume.
        postEvent(new MeControllerEventMessage(null, Consts.ControllerEventTypeEnum.ACTIVITY_ON_PAUSE));
    }

    /**
     * These request codes match the ones passed to startActivityBy in this class: 20001 from
     * sendToLogin, 20005 from the MY_ZHSZ item and 20002 from sendToLocationSelect. Other codes
     * are ignored. Events are queued rather than posted, and they go out in the next onResume.
     */
    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 20001:// 用户登录
                handle4Login();
                break;
            case 20005:// 用户退出登陆
                handle4Logout();
                break;
            case 20002:// 用户切换地区
                // 这里需要一些验证
                // 1.如果是重复切换相同的地区则不需要切换
                CityItem nowCityItem = CacheTool.getInstance().getSelectedCity();
                // nowAreaId was recorded by sendToLocationSelect before the picker opened. For
                // example, if area 5 was selected before and after, the method returns without
                // queuing anything or refetching.
                if (nowAreaId == nowCityItem.getId()) {
                    return;
                }
                // A logged-in user whose cached company status is non-empty and not complete is
                // logged out. The logout is then queued for all four controllers.
                // sendToLocationSelect opens the picker only for a status other than complete, so
                // with an unchanged cache this branch applies to any logged-in user who has a
                // status.
                doSomethingWhenLogin(s -> {
                    //  2.判断企业是否已经完成了注册和认证，否则就直接退出企业已经登录信息，和首页所有控制器的个人登录信息
                    String companyStatus = getCacheDataInMemory("companyStatus");
                    if (!TextUtils.isEmpty(companyStatus)) {
                        int status = Integer.valueOf(companyStatus);
                        if (status != Consts.CompanyStatusEnum.CERTIFICATION_COMPLETE.getVal()) {
                            clearLoginInfo();
                            loginMessageHasPost = false;
                            eventObjs.add(new HomeControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGOUT));
                            eventObjs.add(new ServeControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGOUT));
                            eventObjs.add(new ClassroomControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGOUT));
                            eventObjs.add(new MeControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGOUT));
                        }
                    }
                });
                // Home and Classroom share this bundle, which carries the new city, while Me gets
                // an empty one. The two disk flags are reset to "0", so checkCoachStatus treats
                // coaching as not open until something writes "1" again. The operate-type map is
                // then refetched for the new city.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", nowCityItem);
                eventObjs.add(new HomeControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.LOCATION_CHANGE));
                cacheDataInDisk("selected_city_event_status", "0");
                cacheDataInDisk("selected_city_coach_status", "0");
                eventObjs.add(new ClassroomControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.LOCATION_CHANGE));
                eventObjs.add(new MeControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.LOCATION_CHANGE));
                httpGetMyByAreaid(CacheTool.getInstance().getSelectedCity());
                break;
        }
    }

    /**
     * Setting the flag here stops the next onResume from queuing a second USER_LOGIN for the same
     * login.
     */
    private void handle4Login() {
        this.loginMessageHasPost = true;
        eventObjs.add(new MeControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGIN));
    }

    /**
     * Clearing companyInCoachManage makes the next coaching check fetch team membership again
     * instead of reusing the previous user's answer.
     */
    private void handle4Logout() {
        //处理用户退出登录之后所有其他控制器需要处理的事件消息
        this.loginMessageHasPost = false;
        cacheDataInMemory("companyInCoachManage", "");
        eventObjs.add(new HomeControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGOUT));
        eventObjs.add(new ServeControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGOUT));
        eventObjs.add(new ClassroomControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGOUT));
        eventObjs.add(new MeControllerEventMessage(new Bundle(), Consts.ControllerEventTypeEnum.USER_LOGOUT));
    }

    /**
     * Back does not finish the activity directly; it asks for confirmation. Of the two callbacks,
     * one does nothing. The other sets exitsApp before finish(), so that onStop clears mPages, and
     * it clears the memory cache and the download helper.
     */
    @Override
    public void onBackPressed() {
        showAlertDialog(getString(R.string.main_activity_exit_dialog_content), null
                , getString(R.string.main_activity_exit_dialog_sure_btn_label), getString(R.string.main_activity_exit_dialog_cancel_btn_label), () -> {
                }, () -> {
                    exitsApp = true;
                    clearCacheInMemory();
                    finish();
                    downloadUtils.clean();
                });
    }

    /**
     * 打开个人信息中心中的消息中心
     */
    private void sendToXiaoxi() {
        // Does nothing when no user is logged in. The toolbar callers check login first and send
        // anonymous users to login instead.
        doSomethingWhenLogin(s -> {
            sendToFunctionDetail(Consts.MeOperateTypeEnum.MY_MESSAGE, getString(R.string.zr_nav_title_my_message_center));
        });
    }

    /**
     * 获取拼接在地址后的登录用户 token 参数，未登录时为空串
     */
    private String getUrlTokenSuffix(String fixStr) {
        // AtomicReference is used only as a mutable holder that the lambda can write, since a
        // lambda cannot reassign a captured local. For example, with fixStr "?" and token "abc"
        // the result is "?token=abc". When logged out, the result stays "".
        AtomicReference<String> token = new AtomicReference<>("");
        doSomethingWhenLogin((String s) -> {
            token.set(fixStr + "token=" + s);
        });
        return token.get();
    }

    /**
     * 界面显示时分发队列中尚未发送的事件，并将其移出队列
     */
    private void postEventOnResume() {
        // The predicate posts each unsent event and returns true for it, so removeIf drops exactly
        // the events it has just posted.
        eventObjs.removeIf(e -> {
            boolean isSend = e.isSend();
            if (!isSend) {
                postEvent(e);
            }
            return !isSend;
        });
    }

    /**
     * 跳转到功能详情页面
     *
     * @param serviceTypeId 服务id：int
     * @param urlPath       打开页面的地址：String
     * @param activityTitle 页面标题名称：String
     */
    public void toWebDetailPage(int serviceTypeId, String urlPath, String activityTitle) {
        // An empty or null URL opens the placeholder screen titled activityTitle instead of the
        // web detail screen.
        if (TextUtils.isEmpty(urlPath)) {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DevelopingActivity", activityTitle);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", urlPath);
        bundle.putInt("serviceTypeId", serviceTypeId);
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MyFunctionDetailActivity",
                activityTitle, bundle);
    }

    /**
     * The address is cached only when the response reports success. A failed response leaves any
     * previously cached address in place.
     */
    private void hander4GetPictureNginxAddressResp(String jsonString) {
        hander4JsonResult(jsonString, StringDataStatusResp.class, resp -> {
            if (resp.isRequestSuccess()) {
                cacheDataInMemory("zxzc_picture_nginx_url", resp.getData());
            }
        });
    }

    /**
     * Uses request code 20001, so the result is handled by handle4Login through
     * hander4ActivityResult.
     */
    private void sendToLogin() {
        this.startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LoginActivity", getString(R.string.zr_login_nav_title),
                new Bundle(), 20001);
    }

    /**
     * Every tab click re-verifies the token. Tab 1 gets a card refresh and tab 4 a user-info
     * reload, and only when switching from a different tab. For example, going from 0 to 1 posts
     * the refresh, while tapping 1 again does not.
     */
    private void initTabs() {
        mTabSegment.selectTab(0);
        mTabSegment.setOnTabClickListener(index -> {
            verifyToken();
            if (lastSelectedTabIndex != index && index == 1) {
                postEvent(new ServeControllerEventMessage(null, Consts.ControllerEventTypeEnum.REFRESH_SERVE_CARD));
            } else if (lastSelectedTabIndex != index && index == 4) {
                postEvent(new MeControllerEventMessage(null, Consts.ControllerEventTypeEnum.RELOAD_USER_INFO));
            }
            lastSelectedTabIndex = index;
        });
    }

    /**
     * Skipped when logged out or when the selected city has no base URL. The result is broadcast
     * to all four controllers. A failed response sends "", and errors are ignored.
     */
    private void getUnreadMessageNum() {
        if (!checkLogin()) {
            SystemUtils.log("用户没有登录，不需要进行未读信息获取");
            return;
        }
        CityItem cityItem = CacheTool.getInstance().getSelectedCity();
        if (cityItem != null && !TextUtils.isEmpty(cityItem.getUrl())) {
            // The endpoint name is appended directly to the city URL, so that URL must already end
            // with a path separator.
            String url = cityItem.getUrl() + "getUnreadMessageNum";
            Map<String, String> params = new HashMap<>();
            params.put("token", getToken());
            httpGetAsyncWithAppHead(getUrlWithParam(url, params), null,
                    jsonString -> hander4JsonResult(jsonString, IntDataStatusResp.class, resp -> {
                        if (resp.isRequestSuccess()) {
                            postRefreshUnreadMessageNum(String.valueOf(resp.getData()));
                        } else {
                            postRefreshUnreadMessageNum("");
                        }
                    }), jsonString -> {
                    });
        }
    }

    /**
     * Needs a login and a city URL. A response that is not successful opens the token-failure
     * dialog, which gets only a weak reference to this activity. Network errors are ignored.
     */
    private void verifyToken() {
        if (!checkLogin()) {
            return;
        }
        CityItem cityItem = CacheTool.getInstance().getSelectedCity();
        if (cityItem != null && !TextUtils.isEmpty(cityItem.getUrl())) {
            String url = cityItem.getUrl() + "verifyLogin";
            Map<String, String> params = new HashMap<>();
            params.put("token", getToken());
            httpGetAsync(getUrlWithParam(url, params), null,
                    jsonString -> hander4JsonResult(jsonString, VerifyTokenResp.class, resp -> {
                        if (!resp.isRequestSuccess()) {
                            showTokenFailDialog(new WeakReference<>(this));
                        }
                    }), jsonString -> {
                    });
        }

    }

    /**
     * Runs on every resume without needing a login. A successful response shows or hides the
     * notice according to verifyEnable. An unsuccessful one leaves the dialog as it is.
     */
    private void verifyNoticeInfo() {
        String url = "https://service.example/app/app/closeNotice/selectNewCloseNotice";
        httpGetAsync(url, null, jsonString -> {
            SystemUtils.log(jsonString);
            hander4JsonResult(jsonString, VerifyNoticeResp.class, resp -> {
                if (resp.isRequestSuccess()) {
                    if (resp.verifyEnable()) {
                        showNoticeDialog(resp.getNotice());
                    } else {
                        hideNoticeDialog();
                    }
                }
            });
        }, jsonString -> {
        });
    }

    /**
     * An empty count is not cached, so the last known count stays in memory, but it is still
     * broadcast so that controllers receive "". All four messages share one bundle.
     */
    private void postRefreshUnreadMessageNum(String num) {
        if (!TextUtils.isEmpty(num)) {
            cacheDataInMemory("unread_message_count", num);
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", num);
        postEvent(new HomeControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM));
        postEvent(new ServeControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM));
        postEvent(new ClassroomControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM));
        postEvent(new MeControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM));
    }

    /**
     * Swiping is disabled, so pages change only through the tab bar or selectTab. TAB3 holds an
     * EmptyController with no delegate. The adapter is attached only after all five entries exist,
     * because getCount reads mPages.size().
     */
    private void initPagers() {
        mViewPager.setSwipeable(false);

        mPages = new HashMap<>();
        //添加首页各个界面的信息
        HomeController homeController = new HomeController(this);
        homeController.setDelegate(delegate4Home);
        mPages.put(Consts.PagerEnum.TAB1, homeController);
        ServeController serveController = new ServeController(this);
        serveController.setDelegate(delegate4Serve);
        mPages.put(Consts.PagerEnum.TAB2, serveController);

        EmptyController emptyController = new EmptyController(this);
        mPages.put(Consts.PagerEnum.TAB3, emptyController);

        ClassroomController classroomController = new ClassroomController(this);
        classroomController.setDelegate(delegate4Classroom);
        mPages.put(Consts.PagerEnum.TAB4, classroomController);
        MeController meController = new MeController(this);
        meController.setDelegate(delegate4Me);
        mPages.put(Consts.PagerEnum.TAB5, meController);

        mViewPager.setAdapter(mPagerAdapter);

        mTabSegment.setupWithViewPager(mViewPager);

    }

    /**
     * Handles clicks from the Me page. Most items either open a function detail page through the
     * operate-type map or pass a company or coaching status check first.
     */
    MeController.MeControllerDelegate delegate4Me = new MeController.MeControllerDelegate() {

        @Override
        public void itemOnClick(Consts.MeOperateTypeEnum operateType) {
            switch (operateType) {
                case CONTACT_US:
                    showLxkfDialog();
                    break;
                case MY_ZZXQ:
                    // checkCompanyStatus runs the callback only for a completed certification, and
                    // shows the uncertified toast otherwise.
                    checkCompanyStatus(s -> {
                        sendToFunctionDetail(operateType, getString(R.string.zr_nav_title_my_zzxq));
                    });
                    break;
                case MY_FDDPJ:
                    // The nesting order is coaching open, then company certified, then team
                    // membership, which may be fetched. If coaching is not open, only a toast
                    // appears.
                    checkCoachStatus(s1 -> {
                        checkCompanyStatus(s2 -> {
                            checkToCounsellorAppraise();
                        });
                    }, s3 -> {
                        showToast("尚未关联辅导队");
                    });
                    break;
                case MY_ZCSB:
                    sendToFunctionDetail(operateType, getString(R.string.zr_nav_title_my_zcsb));
                    break;
                case MY_HDBM:
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.EventSignUpListActivity",
                            getString(R.string.zr_nav_title_my_hdbm));
                    break;
                case MY_TSYJ:
                    checkCompanyStatus(s -> {
                        // MY_TSYJ is the only caller that passes forceClose as true to the detail
                        // page.
                        sendToFunctionDetail(operateType, getString(R.string.zr_nav_title_my_tsyj), true);
                    });
                    break;
                case SHARE_APP:
                    sendToShare();
                    break;
                case MY_TO_DO:
                    sendToFunctionDetail(operateType, getString(R.string.zr_nav_title_my_to_do));
                    break;
                case COMPANY_CERTIFICATION:
                    // Uncertified and failed statuses open the certification page. In-progress and
                    // complete open the company information page. An empty status shows a toast,
                    // and any other number falls through without action.
                    String companyStatus = getCacheDataInMemory("companyStatus");
                    if (TextUtils.isEmpty(companyStatus)) {
                        showToast(getString(R.string.error_hint_company_un_certification));
                        return;
                    }
                    int status = Integer.parseInt(companyStatus);
                    if (status == Consts.CompanyStatusEnum.UN_CERTIFICATION.getVal() ||
                            status == Consts.CompanyStatusEnum.CERTIFICATION_FAILED.getVal()) {
                        sendToFunctionDetail(Consts.MeOperateTypeEnum.COMPANY_CERTIFICATION,
                                getString(R.string.zr_nav_title_company_certification));
                    } else if (status == Consts.CompanyStatusEnum.CERTIFICATION_ING.getVal() ||
                            status == Consts.CompanyStatusEnum.CERTIFICATION_COMPLETE.getVal()) {
                        sendToFunctionDetail(Consts.MeOperateTypeEnum.COMPANY_INFORMATION,
                                getString(R.string.zr_nav_title_company_information));
                    }
                    break;
                // Request code 20005 makes the return from account settings run handle4Logout in
                // hander4ActivityResult.
                case MY_ZHSZ:
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.AccountSettingActivity",
                            getString(R.string.zr_nav_title_my_zhsz), null
                            , 20005);
                    break;
                case MY_INTEGRAL:
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.IntegralActivity", getString(R.string.my_integral));
                    break;
                case PERSONAL_INFORMATION:
                    SystemUtils.log("PERSONAL_INFORMATION==setOnClickListener");
                    Bundle bundle = new Bundle();
                    bundle.putInt("data", Consts.MeOperateTypeEnum.PERSONAL_INFORMATION.getVal());
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.PersonalInformationActivity",
                            getString(R.string.zr_nav_title_personal_information), bundle);
                    break;
                case COMPANY_INFORMATION:
                case COMPANY_CERTIFICATION_ING:
                    checkCompanyStatus(s -> {
                        sendToFunctionDetail(operateType, getString(R.string.zr_nav_title_company_information));
                    });
                    break;
                // The Me controller reports this type when no user is logged in, and it sends the
                // user to login.
                case NEED_LOGIN:
                    // 当前用户没有登录的时候
                    sendToLogin();
                    break;
            }
        }

        // Handles the Me page's shortcut buttons. The message center needs a login, and the demand
        // item needs a completed certification.
        @Override
        public void userOperateBtnOnClick(Consts.UserOperateTypeEnum userOperateTypeEnum, Bundle data) {
            switch (userOperateTypeEnum) {
                case MESSAGE_CENTER:
                    // 消息中心
                    sendToXiaoxi();
                    break;
                case MESSAGE_LOGIN:
                    sendToLogin();
                    break;
                case MESSAGE_XUQIU:
                    // 需求邀标
                    checkCompanyStatus(s0 -> {
                        sendToFunctionDetail(Consts.MeOperateTypeEnum.DEMAND_MESSAGE, getString(R.string.zr_nav_title_xuqiu));
                    });
                    break;
                case MESSAGE_HUODONG:
                    // 活动报名
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.EventSignUpListActivity",
                            getString(R.string.zr_nav_title_my_hdbm));
                    break;
                case MESSAGE_WEIJIANGTANG:
                    // Switches the tab bar to index 3 instead of opening a new screen.
                    mTabSegment.selectTab(3);
                    break;
                case MESSAGE_SHENBAO:
                    // 企业申报
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DevelopingActivity", "申报");
                    break;
            }
        }

    };

    /**
     * Written by httpGetCompanyStatus and read in its response callback, so that the check that
     * triggered the fetch is the one that runs again.
     */
    private int toCompanyStatusPage = PAGE_ADD_COACH_DEMAND;

    /**
     * Holds -1 until the location picker is first opened. hander4ActivityResult compares the newly
     * selected city id against it.
     */
    private int nowAreaId = -1;

    /**
     * Records the current area id for the comparison in hander4ActivityResult. An empty company
     * status is treated as uncertified. The picker opens only when the status is not complete, so
     * for a certified company this button does nothing.
     */
    private void sendToLocationSelect() {
        nowAreaId = CacheTool.getInstance().getSelectedCity().getId();
        String companyStatus = getCacheDataInMemory("companyStatus");
        companyStatus = TextUtils.isEmpty(companyStatus) ? (Consts.CompanyStatusEnum.UN_CERTIFICATION.getVal() + "") : companyStatus;
        int status = Integer.parseInt(companyStatus);
        if (status != Consts.CompanyStatusEnum.CERTIFICATION_COMPLETE.getVal()) {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LocationSelectActivity",
                    getString(R.string.zr_nav_title_location_select), null, 20002);
        }
    }

    /**
     * Reads the service phone JSON that is cached in memory. It does nothing when that value is
     * empty or the literal text "null". A new dialog is built on every call.
     */
    private void showLxkfDialog() {
        String servicePhoneData = getCacheDataInMemory("servicePhone");
        if (!TextUtils.isEmpty(servicePhoneData) && !"null".equals(servicePhoneData)) {
            ServicePhone servicePhone = new Gson().fromJson(servicePhoneData, ServicePhone.class);
            ZrLxkfDialog lxkfDialog = new ZrLxkfDialog(this);
            lxkfDialog.updateView(servicePhone);
            lxkfDialog.setDelegate(delegate4Lxkf);
            lxkfDialog.show();
        }
    }

    private void sendToShare() {
        Bundle bundle = new Bundle();
        bundle.putString("data", "https://service.example/images/html/share1.html");
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.AppShareActivity",
                getString(R.string.zr_nav_title_share_app), bundle);
    }

    /**
     * Compares strings without parsing, so a non-numeric or padded cached value simply fails the
     * check. A null or non-certified value shows the uncertified toast and never calls the
     * callback.
     */
    private void checkCompanyStatus(Consumer<String> complete) {
        String companyStatus = getCacheDataInMemory("companyStatus");
        if (String.valueOf(Consts.CompanyStatusEnum.CERTIFICATION_COMPLETE.getVal()).equals(companyStatus)) {
            if (complete != null) {
                complete.accept(companyStatus);
            }
            return;
        }
        showToast(getString(R.string.error_hint_company_un_certification));
    }

    /**
     * 观察辅导与管家的开通状态
     */
    private void checkCoachStatus(Consumer<String> complete, Consumer<String> unComplete) {
        // Only the exact string "1" on disk counts as open. A null value, "0" or anything else
        // calls unComplete, with a null check on each callback.
        String coachStatus = getCacheDataInDisk("selected_city_coach_status");
        if ("1".equals(coachStatus)) {
            if (complete != null) {
                complete.accept(coachStatus);
            }
        } else {
            if (unComplete != null) {
                unComplete.accept(coachStatus);
            }
        }
    }

    private void sendToFunctionDetail(Consts.MeOperateTypeEnum operateType, String navTitle) {
        sendToFunctionDetail(operateType, navTitle, false);
    }

    /**
     * The operate-type map is keyed by the type value as a string, as stored by httpGetMyByAreaid.
     * A missing entry shows the not-open toast, and an empty URL opens the placeholder screen.
     * Both login branches start the same detail activity, so login state does not gate this path.
     * SHARE_APP opens the share screen instead.
     */
    private void sendToFunctionDetail(Consts.MeOperateTypeEnum operateType, String navTitle, boolean forceClose) {
        Bundle bundle = new Bundle();
        OperateInfo operateInfo = getCache4TypeAndUrl()
                .getOrDefault(String.valueOf(operateType.getVal()), null);
        if (operateInfo == null) {
            showToast(getString(R.string.error_hint_serve_not_open));
            return;
        }
        String url = operateInfo.getUrl();
        String sort = operateInfo.getSort();
        if (TextUtils.isEmpty(operateInfo.getUrl())) {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DevelopingActivity", navTitle);
        } else {
            // sort 为 1 且已登录时，在地址后拼接 token
            bundle.putString("data", "1".equals(sort) && checkLogin() ? url + "?token=" + getToken() : url);
            bundle.putBoolean("force_close", forceClose);
            if (operateType == Consts.MeOperateTypeEnum.SHARE_APP) {
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.AppShareActivity", navTitle, bundle);
            } else {
                checkLoginStatus(() -> {
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MyFunctionDetailActivity", navTitle, bundle);
                }, (s) -> {
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MyFunctionDetailActivity", navTitle, bundle);
                });
            }
        }
    }

    /**
     * 检测辅导与管家
     */
    private void checkToCoachManage() {
        // When logged in and coaching is open, a completed certification either uses the cached
        // membership or fetches it, and the fetch calls this method again. In-progress
        // certification opens company info, and any other status opens certification. If coaching
        // is not open, the placeholder screen is shown.
        checkLoginStatus(() -> {
            sendToLogin();
        }, (s) -> checkCoachStatus(s1 -> {
            String companyStatus = getCacheDataInMemory("companyStatus");
            if ("".equals(companyStatus)) {
                showToast(getString(R.string.error_hint_company_un_certification));
            } else {
                int status = Integer.parseInt(companyStatus);
                if (status == Consts.CompanyStatusEnum.CERTIFICATION_COMPLETE.getVal()) {
                    String companyInCoachManage = getCacheDataInMemory("companyInCoachManage");
                    if (TextUtils.isEmpty(companyInCoachManage)) {
                        // The membership fetch caches a non-empty answer before it calls back
                        // here, so the second pass takes the cached branch and does not fetch
                        // again.
                        httpGetCompanyStatus(PAGE_COACH_MANAGER);
                    } else {
                        if ("是".equals(companyInCoachManage)) {
                            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.CoachActivity", getString(R.string.zr_nav_title_coach_manage));
                        } else {
                            showNotInCoachManageList();
                        }
                    }
                } else if (status == Consts.CompanyStatusEnum.CERTIFICATION_ING.getVal()) {
                    // 企业认证中
                    sendToFunctionDetail(Consts.MeOperateTypeEnum.COMPANY_CERTIFICATION_ING,
                            getString(R.string.zr_nav_title_company_info));
                } else {
                    // 所有的失败状态和未认证情况都去到未认证界面
                    sendToFunctionDetail(Consts.MeOperateTypeEnum.COMPANY_CERTIFICATION,
                            getString(R.string.zr_nav_title_company_certification));
                }
            }
        }, s1 -> {
            // 未开通
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DevelopingActivity", getString(R.string.zr_nav_title_coach_manage));
        }));
    }

    /**
     * 添加辅导需求
     */
    private void checkToAddCoachDemand() {
        // Checks neither login nor coaching status itself. The publish dialog path has already
        // done both before calling it.
        String companyInCoachManage = getCacheDataInMemory("companyInCoachManage");
        if (TextUtils.isEmpty(companyInCoachManage)) {
            httpGetCompanyStatus(PAGE_ADD_COACH_DEMAND);
        } else {
            if ("是".equals(companyInCoachManage)) {
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.AddCoachActivity", getString(R.string.zr_nav_title_add_coach_demand));
            } else {
                showNotInCoachManageList();
            }
        }
    }

    /**
     * 辅导员评价
     */
    private void checkToCounsellorAppraise() {
        // Follows the same cache-or-fetch pattern as checkToAddCoachDemand. Only the exact cached
        // answer checked below opens the appraisal screen; any other non-empty value shows the
        // not-in-list dialog.
        String companyInCoachManage = getCacheDataInMemory("companyInCoachManage");
        if (TextUtils.isEmpty(companyInCoachManage)) {
            httpGetCompanyStatus(PAGE_COUNSELLOR_APPRAISE);
        } else {
            if ("是".equals(companyInCoachManage)) {
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.CounsellorTeamAppraiseActivity", getString(R.string.zr_nav_title_my_fddpj));
            } else {
                showNotInCoachManageList();
            }
        }
    }

    /**
     * Returns silently when the city has no base URL. A successful response with non-empty data is
     * cached and then the stored target check is re-run. Any other response shows showFailTip with
     * the server message, and network errors are ignored.
     */
    private void httpGetCompanyStatus(int toPage) {
        // Stored in a field rather than captured by the callback. If a second call comes before
        // the first response, both responses resume the later target.
        toCompanyStatusPage = toPage;
        CityItem cityItem = CacheTool.getInstance().getSelectedCity();
        if (TextUtils.isEmpty(cityItem.getUrl())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        httpGetAsync(getUrlWithParam(cityItem.getUrl() + "isTeamCom", params),
                getString(R.string.load_ing), jsonString -> {
                    SystemUtils.log(jsonString);
                    hander4JsonResult(jsonString, GetCompanyInTeamResp.class, resp -> {
                        if (resp.isRequestSuccess() && !TextUtils.isEmpty(resp.getData())) {
                            cacheDataInMemory("companyInCoachManage", resp.getData());
                            if (toCompanyStatusPage == PAGE_ADD_COACH_DEMAND) {
                                checkToAddCoachDemand();
                            } else if (PAGE_COACH_MANAGER == toCompanyStatusPage) {
                                checkToCoachManage();
                            } else if (PAGE_COUNSELLOR_APPRAISE == toCompanyStatusPage) {
                                checkToCounsellorAppraise();
                            }
                        } else {
                            showFailTip(resp.getMsg());
                        }
                    });
                }, jsonString -> {
                });
    }

    private ZrNotInCoachCompanyListDialog notInCoachCompanyListDialog;

    /**
     * The dialog is created once with its delegate and then reused. It opens a fixed office
     * information page in the common web screen.
     */
    private void showNotInCoachManageList() {
        if (notInCoachCompanyListDialog == null) {
            notInCoachCompanyListDialog = new ZrNotInCoachCompanyListDialog(this);
            notInCoachCompanyListDialog.setDelegate(new ZrNotInCoachCompanyListDialog.ZrNotInCoachCompanyListDialogDelegate() {
                @Override
                public void sendToCompanyOfficePage() {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", "http://office.example/information/aboutUS.html");
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.CommonWebActivity"
                            , getString(R.string.zr_nav_title_coach_work_office), bundle);
                }
            });
        }
        if (notInCoachCompanyListDialog != null && !notInCoachCompanyListDialog.isShowing()) {
            notInCoachCompanyListDialog.show();
        }
    }

    /**
     * An empty or null target is returned unchanged, so a suffix is never attached to nothing. For
     * example, "u" with "?token=t" becomes "u?token=t".
     */
    private String getUrlWithSuffix(String targetUrl, String urlSuffix) {
        return !TextUtils.isEmpty(targetUrl) ? targetUrl + urlSuffix : targetUrl;
    }

    /**
     * An empty phone number shows a toast and leaves the dialog open. Otherwise ACTION_DIAL opens
     * the dialer with the number filled in, without placing the call, and the dialog is closed.
     */
    ZrLxkfDialog.ZrLxkfDialogDelegate delegate4Lxkf = new ZrLxkfDialog.ZrLxkfDialogDelegate() {
        @Override
        public void onPositiveClick(ZrLxkfDialog dialog) {
            String phoneNumber = dialog.getPhoneNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                showToast("服务热线尚未开通");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
                dialog.dismiss();
            }
        }

        @Override
        public void onNegtiveClick(ZrLxkfDialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * Only the message button on the Serve page's toolbar is handled. Anonymous users go to login,
     * and logged-in users go to the message center.
     */
    ServeController.ServeControllerDelegate delegate4Serve = new ServeController.ServeControllerDelegate() {
        @Override
        public void toolbarBtnOnClick(View view) {
            if (view.getId() == R.id.btn_xin_xi) {
                checkLoginStatus(() -> {
                    sendToLogin();
                }, (s) -> {
                    sendToXiaoxi();
                });
            }
        }

        @Override
        public void itemOnClick(String title, String url) {
            // The title literal checked here sends that item through the coaching checks instead
            // of opening its URL. Other items need a URL and get the token suffix when a user is
            // logged in.
            if ("辅导需求".equals(title)) {
                checkToCoachManage();
            } else {
                if (TextUtils.isEmpty(url)) {
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.DevelopingActivity", title);
                    return;
                }
                String tokenSuffix = getUrlTokenSuffix("?");
                toWebDetailPage(0, getUrlWithSuffix(url, tokenSuffix), title);
            }
        }
    };

    /**
     * The Classroom page shares the Serve page's message-button logic and opens event detail or
     * news detail screens by id.
     */
    ClassroomController.ClassroomControllerDelegate delegate4Classroom = new ClassroomController.ClassroomControllerDelegate() {
        @Override
        public void toolbarBtnOnClick(View view) {
            if (view.getId() == R.id.btn_xin_xi) {
                checkLoginStatus(() -> {
                    sendToLogin();
                }, (s) -> {
                    sendToXiaoxi();
                });
            }
        }

        @Override
        public void activityItemOnClick(int activityId, boolean isEnd) {
            Bundle bundle = new Bundle();
            bundle.putInt("data", activityId);
            bundle.putBoolean("event_isend", isEnd);
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.EventSignUpDetailActivity",
                    getString(R.string.zr_nav_title_event_detail), bundle);
        }

        @Override
        public void activityNewsItemOnClick(int newsId) {
            Bundle bundle = new Bundle();
            bundle.putInt("data", newsId);
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.EventNewsDetailActivity",
                    getString(R.string.zr_nav_title_event_news_detail), bundle);
        }
    };

    /**
     * Handles clicks from the Home page: banners, toolbar buttons, service entries and links to
     * the event list and event detail.
     */
    HomeController.HomeControllerDelegate delegate4Home = new HomeController.HomeControllerDelegate() {
        @Override
        public void bannerOnClick(String url) {
            // The banner URL goes to the common web screen without a navigation title.
            Bundle bundle = new Bundle();
            bundle.putString("data", url);
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.CommonWebActivity", bundle);
        }

        @Override
        public void serveNotOpen(Consts.ServeTypeEnum serveTypeEnum) {
            String actionTitle = "";
            switch (serveTypeEnum) {
                case SERVE_ZCSB:
                    actionTitle = getString(R.string.zr_nav_title_serve_zcsb);
                    break;
                case SERVE_CYZC:
                    actionTitle = getString(R.string.zr_nav_title_serve_cyzc);
                    break;
                case SERVE_ZJFW:
                    actionTitle = getString(R.string.zr_nav_title_serve_zjfw);
                    break;
                case SERVE_GQRZ:
                    actionTitle = getString(R.string.zr_nav_title_serve_gqrz);
                    break;
                case SERVE_ZQRZ:
                    actionTitle = getString(R.string.zr_nav_title_serve_zqrz);
                    break;
                case SERVE_JZZK:
                    actionTitle = getString(R.string.zr_nav_title_serve_jzzk);
                    break;
                case SERVE_WJT:
                    actionTitle = getString(R.string.zr_nav_title_serve_wjt);
                    break;
                case SERVE_FXGL:
                    actionTitle = getString(R.string.zr_nav_title_serve_fxgl);
                    break;
                case SERVE_ALL:
                    actionTitle = getString(R.string.zr_nav_title_serve_all);
                    break;
                case SERVE_WKT:
                    actionTitle = getString(R.string.zr_nav_title_serve_wkt);
                    break;
            }
            showToast(getString(R.string.error_hint_serve_not_open));
        }

        // The location button goes through sendToLocationSelect, which opens the picker only for
        // companies whose certification is not complete.
        @Override
        public void toolbarBtnOnClick(View view) {
            switch (view.getId()) {
                case R.id.btn_location:
                    sendToLocationSelect();
                    break;
                case R.id.btn_sao_yi_sao:
                    sendToScanCode();
                    break;
                case R.id.btn_xin_xi:
                    checkLoginStatus(() -> {
                        sendToLogin();
                    }, (s) -> {
                        sendToXiaoxi();
                    });
                    break;
                case R.id.btn_contact_us:
                    showLxkfDialog();
                    break;
            }
        }

        @Override
        public void serveBtnOnClick(UserServiceBasic serviceBasic) {
            // The suffix is computed before the switch, but only the default branch uses it.
            // Service type 6 runs the coaching checks, 7 selects tab 3, 900 selects tab 1, and 21
            // needs a login and a server round trip.
            String tokenSuffix = getUrlTokenSuffix("?");
            switch (serviceBasic.getServiceTypeId()) {
                case 6://辅导与管家
                    checkToCoachManage();
                    break;
                case 7:
                    mTabSegment.selectTab(3);
                    break;
                case 21:
                    checkLoginStatus(() -> {
                        sendToLogin();
                    }, (s) -> {
                        int cityId = CacheTool.getInstance().getSelectedCity().getId();
                        // The account and company name come from disk and are URI-encoded, while
                        // the city id is numeric and added as-is. The response message is treated
                        // as a URL if it contains "http". Otherwise it is shown as a toast, and an
                        // empty message shows the not-open toast.
                        String url = serviceBasic.getEntry() + "?account=" + Uri.encode(getCacheDataInDisk("user_account"))
                                + "&areaId=" + cityId
                                + "&comName=" + Uri.encode(getCacheDataInDisk("user_com_name"));
                        httpGetAsync(url, getString(R.string.load_ing),
                                jsonString -> {
                                    hander4JsonResult(jsonString, BasicResp.class, resp -> {
                                        if (resp.getMsg() != null && !resp.getMsg().isEmpty()) {
                                            if (resp.getMsg().contains("http")) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("data", resp.getMsg());
                                                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.WebRiskSearckActivity", bundle);
                                            } else {
                                                showToast(resp.getMsg());
                                            }
                                        } else {
                                            showToast("未开通风险管家功能，请联系平台开通");
                                        }
                                    });
                                }, jsonString -> {
                                });
                    });
                    break;
                case 900:
                    mTabSegment.selectTab(1);
                    break;
                // tokenSuffix is "" when not logged in, so the entry opens without a token.
                default:
                    toWebDetailPage(0, getUrlWithSuffix(serviceBasic.getEntry(), tokenSuffix)
                            , serviceBasic.getServiceName());
                    break;
            }
        }

        @Override
        public void showZqyxDetail(String url) {
            // Uses "&" as the separator, so the incoming URL is assumed to carry a query string
            // already. When logged out, the suffix is "" and the URL is opened unchanged.
            String tokenSuffix = getUrlTokenSuffix("&");
            toWebDetailPage(0, url + tokenSuffix,
                    getString(R.string.zr_nav_title_zqyx));
        }

        @Override
        public void showZxzcDetail(String url) {
            String tokenSuffix = getUrlTokenSuffix("&");
            toWebDetailPage(0, url + tokenSuffix,
                    getString(R.string.zr_nav_title_zxxq));
        }

        @Override
        public void showWjtMore() {
            mTabSegment.selectTab(3);
        }

        @Override
        public void showWjtDetail(int eventId, boolean isEnd) {
            Bundle bundle = new Bundle();
            bundle.putInt("data", eventId);
            bundle.putBoolean("event_isend", isEnd);
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.EventSignUpDetailActivity",
                    getString(R.string.zr_nav_title_event_detail), bundle);
        }

        // A pull-to-refresh re-verifies the token and reloads only the operate-type map, not the
        // HttpInitTask batch.
        @Override
        public void homeInRefresh() {
            verifyToken();
            httpGetMyByAreaid(CacheTool.getInstance().getSelectedCity());
        }
    };

    /**
     * Skipped when the city has no name. The returned list is turned into a map keyed by type, so
     * a later item with the same type replaces an earlier one. A null list leaves the cached map
     * untouched, and errors are ignored.
     */
    private void httpGetMyByAreaid(CityItem cityItem) {
        if (!TextUtils.isEmpty(cityItem.getCity())) {
            Map<String, String> params = new HashMap<>();
            params.put("areaId", String.valueOf(cityItem.getId()));
            String selectedUserRole = getCacheDataInDisk("selected_user_role");
            params.put("userSourceType", selectedUserRole);
            httpPostAsync("https://service.example/app/app/getMyByAreaId", params,
                    null, jsonString -> hander4JsonResult(jsonString, GetMyByAreaIdResp.class, resp -> {
                        List<OperateInfo> retList = resp.getMyList();
                        if (retList != null) {
                            Map<String, OperateInfo> retMap = new HashMap();
                            retList.forEach(item -> {
                                retMap.put(item.getType(), item);
                            });
                            cacheTypeAndUrl(retMap);
                        }
                    }), jsonString -> {
                    });
        }
    }

    /**
     * Each raw JSON result goes to one controller under the key "data". Tags 1, 2 and 4 go to
     * Home, 5 to Me and 6 to Serve, while 11 is handled here. Unknown tags are ignored. The HUD is
     * dismissed one second later whatever the results were, on the looper of the main thread,
     * where onPostExecute runs.
     */
    private void handler4HttpInitFinish(List<HttpTools.HttpOperateResult> results) {
        results.forEach(result -> {
            Bundle bundle = new Bundle();
            String jsonData = result.getJsonData();
            bundle.putString("data", jsonData);
            switch (result.getType()) {
                case 1:// 根据地区id获取banner信息
                    printLog("1. 根据地区id获取banner信息 GetBannerByAreaIdResp over");
                    postEvent(new HomeControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.INIT_UI_GetBannerByAreaIdResp));
                    break;
                case 11: // 根据地区id获取最新政策nginx地址
                    printLog("11. 根据地区id获取最新政策nginx地址 GetPictureNginxAddressResp over");
                    hander4GetPictureNginxAddressResp(jsonData);
                    break;
                case 2:// 根据地区id获取用户服务功能
                    printLog("2. 根据地区id获取用户服务功能 GetUserServiceByAreaIdResp over");
                    postEvent(new HomeControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.INIT_UI_GetUserServiceByAreaIdResp));
                    break;
                case 4:// 获取客服联系方式
                    printLog("4. 获取客服联系方式 ServicePhoneByAreaIdResp over");
                    postEvent(new HomeControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.INIT_UI_ServicePhoneByAreaIdResp));
                    break;
                case 5:// 根据地区id获取公告
                    printLog("5. 根据地区id获取公告 GetNoticeByAreaIdResp over");
                    postEvent(new MeControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.INIT_UI_GetNoticeByAreaIdResp));
                    break;
                case 6://根据地区id获取卡片信息
                    printLog("6. 根据地区id获取卡片信息 GetCardByAreaIdResp over");
                    postEvent(new ServeControllerEventMessage(bundle, Consts.ControllerEventTypeEnum.INIT_UI_GetCardByAreaIdResp));
                    break;
            }
        });
        new Handler().postDelayed(()->{
            getDialogUtils().hudDismiss();
        }, 1000);
    }


    /**
     * Serves controllers from mPages as pages. Each controller is both the page view and the key
     * object, which is why isViewFromObject compares by identity.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        private int mChildCount = 0;

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // The position is mapped to a PagerEnum key, and the controller is added to the
            // container at full size.
            BaseController page = mPages.get(Consts.PagerEnum.getPagerFromPositon(position));
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view does not discard the controller. It stays in mPages and is
            // re-added the next time its position is instantiated.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // notifyDataSetChanged records the page count before the base class calls this method.
            // POSITION_NONE, which forces pages to be rebuilt, is returned only when the recorded
            // count is zero, or before notifyDataSetChanged has ever been called.
            if (mChildCount == 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    };

}
