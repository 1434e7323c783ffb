/*
 * Classroom page showing activities and news for the selected city, plus a toolbar button whose
 * clicks and unread badge it manages. A LOCATION_CHANGE event clears both lists and, if the disk
 * cache marks the city's activity service as open and the city has an osMhUrl, sends two
 * independent GETs whose rows are added through HomeWidgetSection.addRow. Row clicks pass the
 * activity or news id to the optional delegate. Unread-count and logout events set or clear the
 * badge, and every event is handled on the main thread.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.event;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseController;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets.HomeWidgetSection;
import zwc.com.cloverstudio.app.jinxiaoer.entity.eventmessage.ClassroomControllerEventMessage;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event.EventListResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event.EventNewsListResp;

/**
 * 课堂页：所选地区的活动和新闻；地区的活动服务开通后(LOCATION_CHANGE)加载
 */
public class ClassroomController extends BaseController {
    private ClassroomControllerDelegate mDelegate;

    public ClassroomController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zr_layout_classroom, this);
        findViewById(R.id.btn_xin_xi).setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.toolbarBtnOnClick(v);
        });
    }

    public void setDelegate(ClassroomControllerDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 清空列表；活动服务开通("1")时按地区重新获取活动和新闻，请求地址与首页微讲堂相同
     */
    private void httpInit() {
        LinearLayout eventGroup = findViewById(R.id.classroom_event_group);
        LinearLayout newsGroup = findViewById(R.id.classroom_news_group);
        // Cleared before the service check, so a city without the service shows empty lists
        // instead of the previous city's rows.
        eventGroup.removeAllViews();
        newsGroup.removeAllViews();
        CityItem city = CacheTool.getInstance().getSelectedCity();
        if (!"1".equals(getCacheDataInDisk("selected_city_event_status")) || TextUtils.isEmpty(city.getOsMhUrl())) {
            return;
        }
        // Only city id 11 adds an areaId=37 query parameter, used by both requests; other cities
        // send none.
        String areaParam = 11 == city.getId() ? "&areaId=37" : "";
        httpGet(city.getOsMhUrl() + "index/selectFiActivityList?pageNum=1" + areaParam, s -> hander4JsonResult(s, EventListResp.class, resp -> {
            if (!resp.isRequestSuccess() || resp.getData() == null || resp.getData().getPageResult() == null
                    || resp.getData().getPageResult().getRows() == null) return;
            String imgNginx = resp.getData().getNginxAddress();
            // Cleared again on arrival, so two quick LOCATION_CHANGE events whose responses both
            // land do not append their rows twice.
            eventGroup.removeAllViews();
            // Each image url is the response's nginx address joined to the row's relative image
            // path; ended activities show the ended text instead of their time.
            resp.getData().getPageResult().getRows().forEach(e -> HomeWidgetSection.addRow(eventGroup, imgNginx + e.getActivity_image(),
                    e.getActivity_title(), e.isEnd() ? getString(R.string.zr_home_wjt_is_end) : e.getActivity_time())
                    .setOnClickListener(v -> {
                        // Passes isEnd with the id, so the delegate can open an ended activity
                        // differently.
                        if (mDelegate != null) mDelegate.activityItemOnClick(e.getId(), e.isEnd());
                    }));
        }), this::printLog);
        httpGet(city.getOsMhUrl() + "index/selectNewsList?pageNum=1" + areaParam, s -> hander4JsonResult(s, EventNewsListResp.class, resp -> {
            if (!resp.isRequestSuccess() || resp.getData() == null || resp.getData().getPageResult() == null
                    || resp.getData().getPageResult().getRows() == null) return;
            String imgNginx = resp.getData().getNginxAddress();
            newsGroup.removeAllViews();
            resp.getData().getPageResult().getRows().forEach(n -> HomeWidgetSection.addRow(newsGroup, imgNginx + n.getImage(),
                    n.getTitle(), n.getCreateTime())
                    .setOnClickListener(v -> {
                        if (mDelegate != null) mDelegate.activityNewsItemOnClick(n.getId());
                    }));
        }), this::printLog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClassroomControllerEventMessage message) {
        switch (message.getEventType()) {
            case LOCATION_CHANGE:
                httpInit();
                break;
            case REFRESH_UNREAD_MESSAGE_NUM:
                // Badge text is the "data" string of the event object, or "" when that key is
                // absent.
                showBadge(R.id.btn_xin_xi, message.getObj().getString("data", ""));
                break;
            case USER_LOGOUT:
                // Logout clears the badge by passing an empty string.
                showBadge(R.id.btn_xin_xi, "");
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host; none of the methods is called while no delegate is set.
     */
    public interface ClassroomControllerDelegate {
        void toolbarBtnOnClick(View view);

        void activityItemOnClick(int activityId, boolean isEnd);

        void activityNewsItemOnClick(int newsId);
    }
}
