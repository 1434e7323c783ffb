/*
 * Fills the shared home section with one row per policy and forwards taps to a delegate. Each row
 * shows the policy image and title with no subtitle. The more link sends MORE_CLICK with null, and
 * a row sends ITEM_CLICK with its policy.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.PolicyBasic;

/**
 * 首页"最新政策"：政策列表；显示与隐藏由 HomeController 决定
 */
public class HomeControllerWidgetZxzc extends HomeWidgetSection {
    private HomeWidgetZxzcDelegate mDelegate;

    public HomeControllerWidgetZxzc(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.zr_nav_title_zxzc);
        findViewById(R.id.widget_more).setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.itemOnClick(Consts.WidgetClickTypeEnum.MORE_CLICK, null);
        });
    }

    public void setDelegate(HomeWidgetZxzcDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Unlike the product section, this never changes visibility, so the section stays GONE from
     * the base constructor until the caller shows it. The list must be non-null, and an empty list
     * leaves no rows.
     */
    public void update(List<PolicyBasic> list) {
        LinearLayout rows = clearRows();
        list.forEach(pb -> addRow(rows, pb.getImg(), pb.getTitle(), null).setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.itemOnClick(Consts.WidgetClickTypeEnum.ITEM_CLICK, pb);
        }));
    }

    public interface HomeWidgetZxzcDelegate {
        void itemOnClick(Consts.WidgetClickTypeEnum widgetClickTypeEnum, PolicyBasic policyBasic);
    }
}
