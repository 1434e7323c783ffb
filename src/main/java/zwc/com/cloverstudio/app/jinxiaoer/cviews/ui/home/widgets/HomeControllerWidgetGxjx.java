/*
 * A plain LinearLayout with the XML constructor, so it can be inflated from a layout; it adds no
 * views or behaviour of its own.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页"股权精选"的位置：HomeController 只查找它，不填入数据，故为空
 */
public class HomeControllerWidgetGxjx extends LinearLayout {

    public HomeControllerWidgetGxjx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
