/*
 * Static helper that rebuilds a row container from a data list, turning each item into a title and
 * description row through a caller-supplied text function.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.home.widgets;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * 金融机构端各页面的简单列表：每条数据一行(标题 + 说明)
 */
public class JRJGListRows {

    /**
     * 用 list 重新填充 rows；empty 在列表为空时显示；onClick 为 null 时行不可点
     */
    public static <T> void fill(ViewGroup rows, View empty, List<T> list, Function<T, String[]> texts, Consumer<T> onClick) {
        // Clears the old rows first, so repeated fills replace the list rather than append to it.
        rows.removeAllViews();
        for (T item : list) {
            View row = LayoutInflater.from(rows.getContext()).inflate(R.layout.zr_layout_jrjg_list_item, rows, false);
            // texts must return at least two entries, index 0 for the title and index 1 for the
            // description; a shorter array throws.
            String[] rowTexts = texts.apply(item);
            ((TextView) row.findViewById(R.id.item_title)).setText(rowTexts[0]);
            TextView desc = row.findViewById(R.id.item_desc);
            desc.setText(rowTexts[1]);
            // A null or empty description hides that line, so a title-only row takes no extra
            // height.
            desc.setVisibility(TextUtils.isEmpty(rowTexts[1]) ? View.GONE : View.VISIBLE);
            if (onClick != null) row.setOnClickListener(v -> onClick.accept(item));
            rows.addView(row);
        }
        // empty is optional. It is shown for a list of size 0 and hidden otherwise, and the list
        // itself must not be null.
        if (empty != null) empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
