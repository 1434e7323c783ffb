/*
 * Fills the shared home section with one row per financial product and forwards taps to a
 * delegate. Each row uses the product name as its title and the bank name as its subtitle. The
 * header's more link reports MORE_CLICK with a null product, and each row reports ITEM_CLICK with
 * its own product.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.FinancialBasic;

/**
 * 首页"中企优选"：金融产品列表；空列表时隐藏
 */
public class HomeControllerWidgetZqyx extends HomeWidgetSection {
    /**
     * May stay null; every click checks it first, so taps made before setDelegate are ignored.
     */
    private HomeControllerWidgetZqyxDelegate mDelegate;

    public HomeControllerWidgetZqyx(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.zr_nav_title_zqyx);
        findViewById(R.id.widget_more).setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.itemOnClick(Consts.WidgetClickTypeEnum.MORE_CLICK, null);
        });
    }

    public void setDelegate(HomeControllerWidgetZqyxDelegate delegate) {
        mDelegate = delegate;
    }

    public void updateBanner(List<FinancialBasic> list) {
        LinearLayout rows = clearRows();
        // No image is passed, so addRow hides each row's picture. The list must not be null,
        // because forEach runs on it directly.
        list.forEach(fb -> addRow(rows, null, fb.getPRODUCT_NAME(), fb.getBANK_NAME()).setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.itemOnClick(Consts.WidgetClickTypeEnum.ITEM_CLICK, fb);
        }));
        // Runs after the rows are built. An empty list hides the whole section and any other list
        // shows it, which undoes the GONE set by the base constructor.
        setVisibility(list.isEmpty() ? GONE : VISIBLE);
    }

    public interface HomeControllerWidgetZqyxDelegate {
        void itemOnClick(Consts.WidgetClickTypeEnum widgetClickTypeEnum, FinancialBasic financialBasic);
    }
}
