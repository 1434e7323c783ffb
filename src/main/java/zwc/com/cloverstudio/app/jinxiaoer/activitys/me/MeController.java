/*
 * Builds the "me" page view: a header with the user's name and company, a row of shortcut buttons,
 * a notice line, and a list of feature rows built in code from two parallel arrays. Every click
 * goes through itemOnClick or userOperateBtnOnClick, which swap in a login request when the user
 * is not logged in and then forward to the delegate. EventBus messages drive refreshes. Login,
 * reload and location change fetch user info into the caches and redraw the header. Location
 * change also reloads notices, and logout resets the header and clears the message badge.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.me.views.ZrMeNormalItemView;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MeControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.GetNoticeByAreaIdResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.NoticeBasic;

/**
 * 我的页：用户与企业信息、常用按钮、公告和功能列表；操作都交给代理
 */
public class MeController extends BaseController {
    /**
     * 功能列表的类型与标题，两者一一对应
     */
    private static final Consts.MeOperateTypeEnum[] ITEMS = {
            Consts.MeOperateTypeEnum.PERSONAL_INFORMATION, Consts.MeOperateTypeEnum.COMPANY_CERTIFICATION,
            Consts.MeOperateTypeEnum.MY_TO_DO, Consts.MeOperateTypeEnum.MY_ZZXQ, Consts.MeOperateTypeEnum.MY_ZCSB,
            Consts.MeOperateTypeEnum.MY_HDBM, Consts.MeOperateTypeEnum.MY_FDDPJ, Consts.MeOperateTypeEnum.MY_TSYJ,
            Consts.MeOperateTypeEnum.MY_INTEGRAL, Consts.MeOperateTypeEnum.SHARE_APP, Consts.MeOperateTypeEnum.CONTACT_US,
            Consts.MeOperateTypeEnum.MY_ZHSZ};
    /**
     * Must stay in the same order and length as ITEMS. The constructor reads TITLES[i] for
     * ITEMS[i], so a missing title throws ArrayIndexOutOfBoundsException and a shifted one
     * mislabels every later row.
     */
    private static final int[] TITLES = {
            R.string.zr_nav_title_personal_information, R.string.zr_nav_title_company_certification,
            R.string.zr_nav_title_my_to_do, R.string.zr_nav_title_my_zzxq, R.string.zr_nav_title_my_zcsb,
            R.string.zr_nav_title_my_hdbm, R.string.zr_nav_title_my_fddpj, R.string.zr_nav_title_my_tsyj,
            R.string.my_integral, R.string.zr_nav_title_share_app, R.string.zr_me_contact_us,
            R.string.zr_nav_title_my_zhsz};

    /**
     * Null until setDelegate is called; before then, clicks are still filtered but reach nothing.
     */
    private MeControllerDelegate mDelegate;

    public MeController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zr_layout_me, this);
        LinearLayout itemGroup = findViewById(R.id.me_item_group);
        // Each row captures its own enum value, so the click handler does not depend on the loop
        // index.
        for (int i = 0; i < ITEMS.length; i++) {
            Consts.MeOperateTypeEnum item = ITEMS[i];
            ZrMeNormalItemView itemView = new ZrMeNormalItemView(context, null);
            itemView.setTitle(getString(TITLES[i]));
            itemView.setOnClickListener(v -> itemOnClick(item));
            itemGroup.addView(itemView);
        }
        // Tapping the header acts like the personal information row, including the redirect to
        // login.
        findViewById(R.id.me_header).setOnClickListener(v -> itemOnClick(Consts.MeOperateTypeEnum.PERSONAL_INFORMATION));
        findViewById(R.id.btn_me_login).setOnClickListener(v -> userOperateBtnOnClick(Consts.UserOperateTypeEnum.MESSAGE_LOGIN));
        findViewById(R.id.btn_xin_xi).setOnClickListener(v -> userOperateBtnOnClick(Consts.UserOperateTypeEnum.MESSAGE_CENTER));
        findViewById(R.id.btn_me_demand).setOnClickListener(v -> userOperateBtnOnClick(Consts.UserOperateTypeEnum.MESSAGE_XUQIU));
        findViewById(R.id.btn_me_activity).setOnClickListener(v -> userOperateBtnOnClick(Consts.UserOperateTypeEnum.MESSAGE_HUODONG));
        findViewById(R.id.btn_me_classroom).setOnClickListener(v -> userOperateBtnOnClick(Consts.UserOperateTypeEnum.MESSAGE_WEIJIANGTANG));
        findViewById(R.id.btn_me_declare).setOnClickListener(v -> userOperateBtnOnClick(Consts.UserOperateTypeEnum.MESSAGE_SHENBAO));
        // Draws the header from cached data right away, before any event triggers a network
        // refresh.
        updateUserView();
    }

    public void setDelegate(MeControllerDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 未登录时，除联系客服和分享外都改为请求登录(NEED_LOGIN)
     */
    private void itemOnClick(Consts.MeOperateTypeEnum item) {
        // For example, a logged-out tap on MY_TO_DO reaches the delegate as NEED_LOGIN, while
        // SHARE_APP and CONTACT_US pass through unchanged.
        Consts.MeOperateTypeEnum type = isLogin() || item == Consts.MeOperateTypeEnum.CONTACT_US
                || item == Consts.MeOperateTypeEnum.SHARE_APP ? item : Consts.MeOperateTypeEnum.NEED_LOGIN;
        if (mDelegate != null) mDelegate.itemOnClick(type);
    }

    /**
     * 未登录时，除微讲堂外都改为请求登录(MESSAGE_LOGIN)
     */
    private void userOperateBtnOnClick(Consts.UserOperateTypeEnum operate) {
        Consts.UserOperateTypeEnum type = isLogin() || operate == Consts.UserOperateTypeEnum.MESSAGE_WEIJIANGTANG
                ? operate : Consts.UserOperateTypeEnum.MESSAGE_LOGIN;
        // The delegate always gets a fresh empty Bundle, never null.
        if (mDelegate != null) mDelegate.userOperateBtnOnClick(type, new Bundle());
    }

    /**
     * 头部：已登录显示姓名和企业，未登录显示登录按钮
     */
    private void updateUserView() {
        boolean login = isLogin();
        ((TextView) findViewById(R.id.tv_me_name)).setText(login ? getCacheDataInDisk("user_name") : getString(R.string.zr_me_un_login));
        ((TextView) findViewById(R.id.tv_me_company)).setText(login ? getCacheDataInDisk("user_com_name") : "");
        findViewById(R.id.btn_me_login).setVisibility(login ? GONE : VISIBLE);
    }

    /**
     * 获取登录用户及其企业的信息：企业认证状态存内存，姓名、手机、企业名称存磁盘
     */
    private void httpGetUserInfo() {
        // Redraws first so a logged-out state shows without waiting; only a logged-in user
        // triggers the request.
        updateUserView();
        if (!isLogin()) return;
        httpGetPersonMessage(data -> {
            // companyStatus goes only to the memory cache. Name, phone and company name are
            // written to disk, where updateUserView reads them back.
            cacheDataInMemory("companyStatus", data.getCompanyStatus());
            cacheDataInDisk("user_name", data.getUserName());
            cacheDataInDisk("user_phone", data.getPhone());
            cacheDataInDisk("user_com_name", data.getComName());
            updateUserView();
        });
    }

    /**
     * 根据地区id获取公告
     */
    private void httpGetNoticeByAreaId() {
        httpPost("https://service.example/app/app/getNoticeByAreaId", areaParams(), this::hander4GetNoticeByAreaIdResp, this::printLog);
    }

    /**
     * 公告标题连成一行显示，没有公告时隐藏
     */
    private void hander4GetNoticeByAreaIdResp(String s) {
        hander4JsonResult(s, GetNoticeByAreaIdResp.class, resp -> {
            List<NoticeBasic> noticeList = resp.getNoticeList();
            // Titles are joined with four spaces, so titles A and B show as "A    B". A null or
            // empty list gives an empty string and hides the view.
            String text = noticeList == null ? "" : noticeList.stream().map(NoticeBasic::getTitle).collect(Collectors.joining("    "));
            TextView noticeView = findViewById(R.id.tv_me_notice);
            noticeView.setText(text);
            noticeView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MeControllerEventMessage message) {
        switch (message.getEventType()) {
            // USER_LOGIN falls through to RELOAD_USER_INFO, so both simply refetch user info.
            case USER_LOGIN:
            case RELOAD_USER_INFO:
                httpGetUserInfo();
                break;
            case LOCATION_CHANGE:
                httpGetUserInfo();
                httpGetNoticeByAreaId();
                break;
            case USER_LOGOUT:
                updateUserView();
                // An empty string is passed as the unread badge value for the message button.
                showBadge(R.id.btn_xin_xi, "");
                break;
            case INIT_UI_GetNoticeByAreaIdResp:
                // Feeds an already fetched notice response, stored under "data", through the same
                // handler as the network reply.
                hander4GetNoticeByAreaIdResp(message.getObj().getString("data"));
                break;
            case REFRESH_UNREAD_MESSAGE_NUM:
                // A missing count defaults to an empty string, the same value logout passes.
                showBadge(R.id.btn_xin_xi, message.getObj().getString("data", ""));
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host. It receives types that are already filtered for login state, so it
     * does not need to check login again for these clicks.
     */
    public interface MeControllerDelegate {
        void itemOnClick(Consts.MeOperateTypeEnum operateType);

        void userOperateBtnOnClick(Consts.UserOperateTypeEnum userOperateTypeEnum, Bundle data);
    }
}
