/*
 * A HomeWidgetSection titled with the micro-lecture string. Its more button and its single event
 * row send clicks to a HomeControllerWidgetWjtDelegate. setData puts one event into the section
 * each time it is called.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets;

import android.content.Context;
import android.util.AttributeSet;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.event.EventBasic;

/**
 * 首页"微讲堂"：最新的一场活动；显示与隐藏由 HomeController 决定
 */
public class HomeControllerWidgetWjt extends HomeWidgetSection {
    private HomeControllerWidgetWjtDelegate mDelegate;

    public HomeControllerWidgetWjt(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.zr_nav_title_serve_wjt);
        // The delegate is read at click time, so setDelegate can come after construction.
        findViewById(R.id.widget_more).setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.onShowMoreClick();
        });
    }

    public void setDelegate(HomeControllerWidgetWjtDelegate delegate) {
        mDelegate = delegate;
    }

    public void setData(EventBasic event) {
        // An ended event shows the ended text in place of its activity time.
        String sub = event.isEnd() ? getContext().getString(R.string.zr_home_wjt_is_end) : event.getActivity_time();
        // clearRows runs first and its result becomes addRow's first argument. The click reports
        // the captured event's id and ended flag.
        addRow(clearRows(), event.getActivity_image(), event.getActivity_title(), sub).setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.onItemClick(event.getId(), event.isEnd());
        });
    }

    public interface HomeControllerWidgetWjtDelegate {
        void onShowMoreClick();

        void onItemClick(int actId, boolean isEnd);
    }
}
