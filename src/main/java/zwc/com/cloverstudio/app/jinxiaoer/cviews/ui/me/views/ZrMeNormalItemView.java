/*
 * Clickable horizontal row for the me page that inflates its content into itself. Callers can set
 * the title and subtitle or hide the left image.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.me.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * "我的"页面的普通行: 左侧图片、标题、副标题、右侧箭头
 */
public class ZrMeNormalItemView extends LinearLayout {

    public ZrMeNormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Marked clickable so the whole row takes presses as one view.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.zr_me_normal_item_view, this, true);
    }

    /**
     * Looks the text view up on every call; the ids come from the layout inflated in the
     * constructor, so they exist once it has run.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.zr_me_item_title)).setText(title);
    }

    public void setSubTitle(String subTitle) {
        ((TextView) findViewById(R.id.zr_me_item_sub_title)).setText(subTitle);
    }

    public void hideLeftImg() {
        findViewById(R.id.zr_me_item_left_img).setVisibility(View.GONE);
    }
}
