/*
 * Builds a labelled single-line text field whose title, hint, required marker, divider, input
 * filters and initial value come from a CoachDemandEditItemOptions. getInputValue writes the
 * trimmed text and the current visibility back into that same options object and returns it.
 * setEditable switches the field between editable and read-only. Both methods need itemOptions,
 * and only the options constructor sets it.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.coach.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Optional;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.coach.CoachDemandEditItemOptions;

public class CoachDemandDetailWidgetEditItemCurrency extends LinearLayout implements ICoachDemandWidgetEditItem {

    Context context;

    TextView tv_required, tv_title;
    EditText et_input;
    View view_divider;

    public CoachDemandDetailWidgetEditItemCurrency(Context context) {
        this(context, null);
    }

    public CoachDemandDetailWidgetEditItemCurrency(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachDemandDetailWidgetEditItemCurrency(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * Chaining to this(context, null) runs init first, so the views exist before the options are
     * applied to them.
     */
    public CoachDemandDetailWidgetEditItemCurrency(CoachDemandEditItemOptions itemOptions, Context context) {
        this(context, null);
        this.itemOptions = itemOptions;

        tv_required.setVisibility(itemOptions.isRequired() ? VISIBLE : GONE);
        view_divider.setVisibility(itemOptions.isDivider() ? VISIBLE : GONE);
        tv_title.setText(Optional.ofNullable(itemOptions.getTitle()).orElse(""));
        // A null or empty hint falls back to a fixed default hint.
        et_input.setHint(TextUtils.isEmpty(itemOptions.getHint()) ? "请输入" : itemOptions.getHint());
        // Filters are replaced only when a non-empty array is given; otherwise the EditText keeps
        // the filters from its layout.
        if (itemOptions.getInputFilters() != null && itemOptions.getInputFilters().length > 0) {
            et_input.setFilters(itemOptions.getInputFilters());
        }
        et_input.setText(itemOptions.getValue());
    }

    CoachDemandEditItemOptions itemOptions;

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.zr_coach_demand_widget_edit_item_input_currency, this, true);

        tv_required = findViewById(R.id.tv_required);
        tv_title = findViewById(R.id.tv_title);
        et_input = findViewById(R.id.et_input);
        view_divider = findViewById(R.id.view_divider);
    }

    @Override
    public CoachDemandEditItemOptions getInputValue() {
        // Changes the caller's options object in place and returns it, so every caller of
        // getInputValue shares the same result.
        itemOptions.setValue(et_input.getText().toString().trim());
        // Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
        itemOptions.setViewVisibility(getVisibility() == VISIBLE);
        return itemOptions;
    }

    @Override
    public void setEditable(boolean editable) {
        // A disabled field still shows its text; the required marker is shown only in editable
        // mode and only when the options mark the field required.
        et_input.setEnabled(editable);
        if (editable) {
            tv_required.setVisibility(itemOptions.isRequired() ? VISIBLE : GONE);
        } else {
            tv_required.setVisibility(GONE);
        }
    }
}
