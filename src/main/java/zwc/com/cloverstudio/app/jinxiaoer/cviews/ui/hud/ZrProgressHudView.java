/*
 * Loading indicator view that inflates its spinner layout into itself on creation and holds no
 * state or methods of its own.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.hud;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * HUD 视图: 转圈进度与"加载中"文字
 */
public class ZrProgressHudView extends LinearLayout {

    public ZrProgressHudView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zr_progress_hud_view, this, true);
    }
}
