/*
 * Horizontal bottom bar whose TextView children act as tabs; the selection is kept in mSelected
 * and mirrored onto a ViewPager once one is attached. A tap calls selectTab and then the listener,
 * while a direct selectTab changes selection and page without notifying anyone. Tab indices are
 * child indices, so placeholder children still count, and the pager's pages must line up with
 * those indices.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * 企业端主页底部标签：首页、服务、(发布按钮)、课堂、我的
 */
public class HomeWidgetTab extends LinearLayout {
    private OnTabClickListener mListener;
    private ViewPager mViewPager;
    /**
     * Remembered so that setupWithViewPager can apply a selection made before the pager was
     * attached.
     */
    private int mSelected = 0;

    public HomeWidgetTab(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.zr_widget_home_tab);
    }

    /**
     * layoutRes 的每个 TextView 是一个标签，其他子视图只占位
     */
    protected HomeWidgetTab(Context context, AttributeSet attrs, int layoutRes) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(layoutRes, this);
        for (int i = 0; i < getChildCount(); i++) {
            // The loop counter is copied into a final local because the lambda needs an
            // effectively final value.
            final int index = i;
            // 企业端中间一格在发布按钮之下，不是标签
            if (!(getChildAt(i) instanceof TextView)) continue;
            getChildAt(i).setOnClickListener(v -> {
                // 点击切换页面并通知监听者；selectTab 自身不通知
                selectTab(index);
                if (mListener != null) mListener.onTabClick(index);
            });
        }
        // Selects the first child at creation; no pager is attached yet, so only the selected
        // states change.
        selectTab(0);
    }

    /**
     * 选中标签并切换到对应页面
     */
    public void selectTab(int index) {
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets setSelected, placeholders included, and only the child at index is
            // set to true.
            getChildAt(i).setSelected(i == index);
        }
        // Skips the pager when it already shows that page, and passes false so the switch has no
        // scroll animation.
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index, false);
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        selectTab(mSelected);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
