/*
 * Builds a labelled row that shows a date picked from a time picker, configured from a
 * CoachDemandEditItemOptions. Tapping the value hides the keyboard and opens a picker that is
 * created on first use. The picker formats the chosen date with DateTimeTools and puts the result
 * in tv_select. getInputValue then reads that displayed text back into the options object.
 * setEditable turns tapping on or off and adjusts the arrow and padding to match.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.coach.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import java.util.Date;
import java.util.Optional;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.coach.CoachDemandEditItemOptions;
import zwc.com.cloverstudio.app.jinxiaoer.utils.DateTimeTools;

public class CoachDemandDetailWidgetEditItemDate extends LinearLayout implements ICoachDemandWidgetEditItem {

    Context context;

    TextView tv_required, tv_title, tv_select;
    ImageView iv_right_arrow;
    View view_divider;

    public CoachDemandDetailWidgetEditItemDate(Context context) {
        this(context, null);
    }

    public CoachDemandDetailWidgetEditItemDate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachDemandDetailWidgetEditItemDate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public CoachDemandDetailWidgetEditItemDate(CoachDemandEditItemOptions itemOptions, Context context) {
        this(context, null);
        this.itemOptions = itemOptions;

        tv_required.setVisibility(itemOptions.isRequired() ? VISIBLE : GONE);
        view_divider.setVisibility(itemOptions.isDivider() ? VISIBLE : GONE);
        // The default hint is written back into itemOptions, not only shown here, because
        // showTimeSelector later uses the same hint as the picker title.
        if (TextUtils.isEmpty(itemOptions.getHint())) {
            itemOptions.setHint("请选择");
        }
        tv_select.setHint(itemOptions.getHint());
        tv_title.setText(Optional.ofNullable(itemOptions.getTitle()).orElse(""));
        tv_select.setText(itemOptions.getValue());
    }

    CoachDemandEditItemOptions itemOptions;

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.zr_coach_demand_widget_edit_item_select, this, true);

        tv_required = findViewById(R.id.tv_required);
        tv_title = findViewById(R.id.tv_title);
        tv_select = findViewById(R.id.tv_select);
        iv_right_arrow = findViewById(R.id.iv_right_arrow);
        view_divider = findViewById(R.id.view_divider);

        // The keyboard is hidden first so it does not stay open over the picker.
        tv_select.setOnClickListener(view -> {
            QMUIKeyboardHelper.hideKeyboard(view);
            showTimeSelector();
        });
    }

    @Override
    public CoachDemandEditItemOptions getInputValue() {
        // The stored value is the formatted display text, not a timestamp; it is empty if nothing
        // was picked and no initial value was given.
        itemOptions.setValue(tv_select.getText().toString().trim());
        itemOptions.setViewVisibility(getVisibility() == VISIBLE);
        return itemOptions;
    }

    @Override
    public void setEditable(boolean editable) {
        // While not clickable, taps do not reach the listener, so the picker cannot open in
        // read-only mode.
        tv_select.setClickable(editable);
        if (editable) {
            tv_required.setVisibility(itemOptions.isRequired() ? VISIBLE : GONE);
            iv_right_arrow.setVisibility(VISIBLE);
            // The 40dp right padding leaves room for the arrow icon; the read-only branch uses
            // 20dp because the arrow is hidden there.
            tv_select.setPadding(0, QMUIDisplayHelper.dp2px(context, 10), QMUIDisplayHelper.dp2px(context, 40), QMUIDisplayHelper.dp2px(context, 10));
        } else {
            tv_required.setVisibility(GONE);
            iv_right_arrow.setVisibility(GONE);
            tv_select.setPadding(0, QMUIDisplayHelper.dp2px(context, 10), QMUIDisplayHelper.dp2px(context, 20), QMUIDisplayHelper.dp2px(context, 10));
        }
    }

    /**
     * Created on the first tap and reused afterwards, so its title stays the hint as it was at
     * creation time.
     */
    private TimePickerView timePickerView;

    private void showTimeSelector() {
        if (timePickerView == null) {

            timePickerView = new TimePickerBuilder(context, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Converts the date to milliseconds and formats it for display.
                    tv_select.setText(DateTimeTools.changeMillisecondToDateStyleB(date.getTime()));
                }
            }).setTitleText(itemOptions.getHint()).build();
        }

        // The isShowing check stops repeated taps from opening a second picker.
        if (timePickerView != null && !timePickerView.isShowing()) {
            timePickerView.show();
        }
    }
}
