/*
 * Base view for a home section, made of a title row and a row container inflated from one layout
 * and hidden until data arrives. Subclasses call clearRows, then addRow for each item, and attach
 * their own click listeners to the rows it returns.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * 首页组件的共同部分：标题行(标题、更多)和条目列表；数据到达前隐藏
 */
public class HomeWidgetSection extends LinearLayout {

    public HomeWidgetSection(Context context, AttributeSet attrs, int titleRes) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Inflates into this view itself, so the title, more link and list ids are found with
        // findViewById on the section.
        LayoutInflater.from(context).inflate(R.layout.zr_widget_home_section, this);
        ((TextView) findViewById(R.id.widget_title)).setText(titleRes);
        // Starts GONE; a subclass or caller must set VISIBLE once it has rows to show.
        setVisibility(GONE);
    }

    /**
     * 清空条目列表
     */
    protected LinearLayout clearRows() {
        LinearLayout list = findViewById(R.id.widget_list);
        list.removeAllViews();
        return list;
    }

    /**
     * 在 parent 中加入一个条目(图片地址为空时不显示图片)，返回条目以便设置点击
     */
    public static View addRow(ViewGroup parent, String img, String title, String sub) {
        // Inflated with attachToRoot false so the parent's layout params apply, then added
        // explicitly below. Returning the row lets the caller set its own click listener.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.zr_item_home_row, parent, false);
        SimpleDraweeView imgView = row.findViewById(R.id.row_img);
        // A null or empty address hides the image view instead of loading nothing. A null sub only
        // leaves the subtitle blank.
        if (TextUtils.isEmpty(img)) {
            imgView.setVisibility(GONE);
        } else {
            imgView.setImageURI(img);
        }
        ((TextView) row.findViewById(R.id.row_title)).setText(title);
        ((TextView) row.findViewById(R.id.row_sub)).setText(sub);
        parent.addView(row);
        return row;
    }
}
