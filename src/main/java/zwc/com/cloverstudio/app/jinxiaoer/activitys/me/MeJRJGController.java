/*
 * Builds the financial institution's "me" page: a header with name, phone and institution, a
 * message badge and four statistic labels, membership entries, and a feature list built in code
 * from ROWS. Clicks go through itemOnClick or userOperate, which redirect to login when the user
 * is logged out, and then reach the delegate. EventBus messages refresh the page. Login and resume
 * reload user info into the disk cache, logout resets the header and counters, and unread-count
 * refreshes rewrite the badge and statistics from the message's Bundle.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.me.views.ZrMeNormalItemView;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.MeJRJGControllerEventMessage;

/**
 * 金融机构端"我的"页面：用户信息、消息及统计按钮、会员入口、功能列表
 */
public class MeJRJGController extends BaseController {

    /**
     * 功能列表：类型和标题
     */
    private static final Object[][] ROWS = {
            {Consts.MeJRJGOperateTypeEnum.MINE_FOLLOW_EBTERPRISE, R.string.jrjg_me_follow},
            {Consts.MeJRJGOperateTypeEnum.MINE_AUTHORIZED_EBTERPRISE, R.string.jrjg_me_authorized},
            {Consts.MeJRJGOperateTypeEnum.MY_NOTE, R.string.jrjg_me_note},
            {Consts.MeJRJGOperateTypeEnum.MINE_EVENT_SIGN_UP, R.string.jrjg_me_event},
            {Consts.MeJRJGOperateTypeEnum.MINE_MY_FEEDBACK, R.string.jrjg_me_feedback},
            {Consts.MeJRJGOperateTypeEnum.PERSONAL_INFORMATION, R.string.jrjg_me_personal},
            {Consts.MeJRJGOperateTypeEnum.MINE_MEMBER_CENTER, R.string.jrjg_me_member_center},
            {Consts.MeJRJGOperateTypeEnum.MINE_ORDER, R.string.jrjg_me_order},
            {Consts.MeJRJGOperateTypeEnum.MINE_INVOICE_MANAGE, R.string.jrjg_me_invoice},
            {Consts.MeJRJGOperateTypeEnum.MINE_SHARE_APP, R.string.jrjg_me_share},
            {Consts.MeJRJGOperateTypeEnum.MINE_ACCOUNT_SETTING, R.string.jrjg_me_setting}};

    private MeJRJGControllerDelegate delegate;

    public MeJRJGController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zr_layout_me_jrjg, this);
        ViewGroup rows = findViewById(R.id.me_rows);
        // Each ROWS entry must be {enum, string resource id}. Index 1 is cast to int when the row
        // is built and index 0 to the enum on click, so any other shape throws ClassCastException.
        for (Object[] row : ROWS) {
            ZrMeNormalItemView item = new ZrMeNormalItemView(context, null);
            item.setTitle(getString((int) row[1]));
            item.setOnClickListener(v -> itemOnClick((Consts.MeJRJGOperateTypeEnum) row[0]));
            rows.addView(item);
        }
        // When logged in, the header opens personal information. Otherwise it asks for login
        // directly instead of going through NEED_LOGIN.
        findViewById(R.id.me_header).setOnClickListener(v -> {
            if (isLogin()) {
                itemOnClick(Consts.MeJRJGOperateTypeEnum.PERSONAL_INFORMATION);
            } else {
                userOperate(Consts.UserOperateTypeEnum.MESSAGE_LOGIN);
            }
        });
        findViewById(R.id.me_msg).setOnClickListener(v -> userOperate(Consts.UserOperateTypeEnum.MESSAGE_CENTER));
        findViewById(R.id.me_attention).setOnClickListener(v -> userOperate(Consts.UserOperateTypeEnum.MESSAGE_ATTENTION));
        findViewById(R.id.me_monitor).setOnClickListener(v -> userOperate(Consts.UserOperateTypeEnum.MESSAGE_MONITOR));
        findViewById(R.id.me_integral).setOnClickListener(v -> userOperate(Consts.UserOperateTypeEnum.MESSAGE_INTEGRAL));
        findViewById(R.id.me_member).setOnClickListener(v -> userOperate(Consts.UserOperateTypeEnum.MEMBER_CENTER));
        findViewById(R.id.me_my_member).setOnClickListener(v -> userOperate(Consts.UserOperateTypeEnum.MY_MEMBER_CENTER));
        showUserInfo();
        // An empty Bundle makes every statistic start as "-" and passes an empty badge value.
        showMessageNum(new Bundle());
    }

    /**
     * 未登录时除分享外都先去登录
     */
    private void itemOnClick(Consts.MeJRJGOperateTypeEnum type) {
        if (delegate == null) return;
        // Only MINE_SHARE_APP works while logged out; every other row becomes NEED_LOGIN.
        delegate.itemOnClick(isLogin() || type == Consts.MeJRJGOperateTypeEnum.MINE_SHARE_APP
                ? type : Consts.MeJRJGOperateTypeEnum.NEED_LOGIN);
    }

    private void userOperate(Consts.UserOperateTypeEnum type) {
        if (delegate == null) return;
        // Unlike the row clicks, there is no exception here: every shortcut needs login, and the
        // delegate gets null rather than a Bundle.
        delegate.userOperateBtnOnClick(isLogin() ? type : Consts.UserOperateTypeEnum.MESSAGE_LOGIN, null);
    }

    private void showUserInfo() {
        TextView name = findViewById(R.id.me_name);
        TextView info = findViewById(R.id.me_info);
        if (isLogin()) {
            name.setText(getCacheDataInDisk("user_name"));
            // Phone and institution name share one line, separated by two spaces.
            info.setText(getCacheDataInDisk("user_phone") + "  " + getCacheDataInDisk("user_jrjg_name"));
        } else {
            name.setText(R.string.jrjg_me_login);
            info.setText("");
        }
    }

    /**
     * 登录后获取用户信息，保存到磁盘(水印也读取这些信息)
     */
    private void loadUserInfo() {
        showUserInfo();
        if (!isLogin()) return;
        httpGetPersonMessage(data -> {
            cacheDataInDisk("user_name", data.getUserName());
            cacheDataInDisk("user_phone", data.getPhone());
            // user_jrjg_name holds the institution name from getFiName, which showUserInfo reads
            // back for the second line.
            cacheDataInDisk("user_jrjg_name", data.getFiName());
            showUserInfo();
        });
    }

    /**
     * Keys missing from the Bundle read as empty strings, so a refresh with only msg_num set
     * resets every statistic to "-".
     */
    private void showMessageNum(Bundle bundle) {
        showBadge(R.id.me_msg, bundle.getString("msg_num", ""));
        showStat(R.id.me_attention, bundle.getString("msg_attention", ""), R.string.jrjg_me_attention);
        showStat(R.id.me_monitor, bundle.getString("msg_monitor", ""), R.string.jrjg_me_monitor);
        showStat(R.id.me_integral, bundle.getString("msg_integral", ""), R.string.jrjg_me_integral);
        showStat(R.id.me_sign_in, bundle.getString("msg_sign_in", ""), R.string.jrjg_me_sign_in);
    }

    /**
     * Formats each label through jrjg_me_stat with the count and its caption, and an empty count
     * becomes "-". For example, msg_attention "3" fills in 3, while an absent one fills in -.
     */
    private void showStat(int id, String value, int label) {
        ((TextView) findViewById(id)).setText(getContext().getString(R.string.jrjg_me_stat,
                TextUtils.isEmpty(value) ? "-" : value, getString(label)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MeJRJGControllerEventMessage eventMessage) {
        Consts.ControllerEventTypeEnum eventType = eventMessage.getEventType();
        // ACTIVITY_ON_RESUME is handled like login, so the header is refetched each time that
        // event arrives.
        if (eventType == Consts.ControllerEventTypeEnum.USER_LOGIN || eventType == Consts.ControllerEventTypeEnum.ACTIVITY_ON_RESUME) {
            loadUserInfo();
        } else if (eventType == Consts.ControllerEventTypeEnum.USER_LOGOUT) {
            showUserInfo();
            showMessageNum(new Bundle());
        } else if (eventType == Consts.ControllerEventTypeEnum.REFRESH_UNREAD_MESSAGE_NUM && eventMessage.getObj() != null) {
            showMessageNum(eventMessage.getObj());
        }
    }

    public void setDelegate(MeJRJGControllerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate receives types that are already filtered for login state; from this class the
     * Bundle argument is always null.
     */
    public interface MeJRJGControllerDelegate {
        void itemOnClick(Consts.MeJRJGOperateTypeEnum type);

        void userOperateBtnOnClick(Consts.UserOperateTypeEnum type, Bundle data);
    }
}
