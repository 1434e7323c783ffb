/*
 * The service tab. It shows one row per service card for the selected area, and a tap passes the
 * card's title and URL to the delegate. Cards come either from JSON already carried by an init
 * event or from a new request on a refresh event, and both paths draw through
 * hander4GetCardByAreaIdResp. Other events update or clear the unread badge on the message button,
 * which also forwards clicks to the delegate.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.serve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.HomeWidgetSection;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.ServeControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.GetCardByAreaIdResp;

/**
 * 服务页：所选地区的服务卡片，点击卡片交给代理打开对应页面
 */
public class ServeController extends BaseController {
    /**
     * Null-checked on every use, since it may never be set.
     */
    private ServeControllerDelegate mDelegate;

    public ServeController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zr_layout_serve, this);
        findViewById(R.id.btn_xin_xi).setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.toolbarBtnOnClick(v);
        });
    }

    public void setDelegate(ServeControllerDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 根据地区id获取服务卡片
     */
    private void httpGetCardByAreaId() {
        // areaParams supplies the selected area's id; failures are only logged, so the old cards
        // stay on screen.
        httpPost("https://service.example/app/app/getCardByAreaId", areaParams(), this::hander4GetCardByAreaIdResp, this::printLog);
    }

    private void hander4GetCardByAreaIdResp(String s) {
        hander4JsonResult(s, GetCardByAreaIdResp.class, resp -> {
            LinearLayout group = findViewById(R.id.serve_card_group);
            // Clearing first means a refresh replaces the cards instead of adding duplicates.
            group.removeAllViews();
            // A null card list leaves the group empty.
            if (resp.getCardList() == null) return;
            // Each listener captures its own card, so a tap reports that card's title and URL.
            resp.getCardList().forEach(card -> HomeWidgetSection.addRow(group, null, card.getTitle(), null)
                    .setOnClickListener(v -> {
                        if (mDelegate != null) mDelegate.itemOnClick(card.getTitle(), card.getUrl());
                    }));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServeControllerEventMessage message) {
        switch (message.getEventType()) {
            case INIT_UI_GetCardByAreaIdResp:
                // The bundle's "data" string holds JSON of the same shape as the HTTP response.
                hander4GetCardByAreaIdResp(message.getObj().getString("data"));
                break;
            case REFRESH_SERVE_CARD:
                httpGetCardByAreaId();
                break;
            case REFRESH_UNREAD_MESSAGE_NUM:
                // A missing count defaults to "", which showBadge treats as hidden.
                showBadge(R.id.btn_xin_xi, message.getObj().getString("data", ""));
                break;
            case USER_LOGOUT:
                // An empty count hides the badge on logout.
                showBadge(R.id.btn_xin_xi, "");
                break;
            default:
                break;
        }
    }

    public interface ServeControllerDelegate {
        void toolbarBtnOnClick(View view);

        void itemOnClick(String title, String url);
    }
}
