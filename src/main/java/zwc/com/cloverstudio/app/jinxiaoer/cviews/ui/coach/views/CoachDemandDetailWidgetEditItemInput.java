/*
 * Builds a labelled text row from a CoachDemandEditItemOptions, with an EditText for editing and a
 * TextView for read-only display. Both views start with the same value from the options.
 * setEditable shows exactly one of the two views. getInputValue always reads the EditText and
 * writes the trimmed text and the visibility into the same options object, which it then returns.
 * Both methods need itemOptions, which only the options constructor sets.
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

public class CoachDemandDetailWidgetEditItemInput extends LinearLayout implements ICoachDemandWidgetEditItem {

    Context context;

    TextView tv_required, tv_title, tv_input;
    EditText et_input;
    View view_divider;

    public CoachDemandDetailWidgetEditItemInput(Context context) {
        this(context, null);
    }

    public CoachDemandDetailWidgetEditItemInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachDemandDetailWidgetEditItemInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public CoachDemandDetailWidgetEditItemInput(CoachDemandEditItemOptions itemOptions, Context context) {
        this(context, null);
        this.itemOptions = itemOptions;

        tv_required.setVisibility(itemOptions.isRequired() ? VISIBLE : GONE);
        view_divider.setVisibility(itemOptions.isDivider() ? VISIBLE : GONE);
        tv_title.setText(Optional.ofNullable(itemOptions.getTitle()).orElse(""));
        // A null or empty hint falls back to a fixed default hint.
        et_input.setHint(TextUtils.isEmpty(itemOptions.getHint()) ? "请输入" : itemOptions.getHint());
        // Filters are replaced only when a non-empty array is given; otherwise the EditText keeps
        // its layout filters.
        if (itemOptions.getInputFilters() != null && itemOptions.getInputFilters().length > 0) {
            et_input.setFilters(itemOptions.getInputFilters());
        }
        et_input.setText(itemOptions.getValue());
        // The read-only text is set only here, so later edits in et_input are not copied into
        // tv_input.
        tv_input.setText(Optional.ofNullable(itemOptions.getValue()).orElse(""));
    }

    CoachDemandEditItemOptions itemOptions;

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.zr_coach_demand_widget_edit_item_input, this, true);

        tv_required = findViewById(R.id.tv_required);
        tv_title = findViewById(R.id.tv_title);
        et_input = findViewById(R.id.et_input);
        tv_input = findViewById(R.id.tv_input);
        view_divider = findViewById(R.id.view_divider);
    }

    @Override
    public CoachDemandEditItemOptions getInputValue() {
        // Reads the EditText even when it is hidden in read-only mode.
        itemOptions.setValue(et_input.getText().toString().trim());
        itemOptions.setViewVisibility(getVisibility() == VISIBLE);
        return itemOptions;
    }

    @Override
    public void setEditable(boolean editable) {
        // Only one of the two views is shown: the EditText when editable, the TextView otherwise.
        et_input.setVisibility(editable ? VISIBLE : GONE);
        tv_input.setVisibility(editable ? GONE : VISIBLE);
        if (editable) {
            tv_required.setVisibility(itemOptions.isRequired() ? VISIBLE : GONE);
        } else {
            tv_required.setVisibility(GONE);
        }
    }
}
