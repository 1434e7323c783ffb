/*
 * Reuses the bottom bar's click and selection handling with the institution layout, where each
 * TextView child becomes a tab at its child index.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets;

import android.content.Context;
import android.util.AttributeSet;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * 金融机构端主页底部标签：首页、需求、风险搜索、风险监控、我的
 */
public class HomeJRJGWidgetTab extends HomeWidgetTab {

    public HomeJRJGWidgetTab(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.zr_layout_home_jrjg_tab);
    }
}
