/*
 * Builds a rating panel from an inflated layout: five star images set a score, a tap on the
 * confirm text opens a two-entry picker, and submit and back buttons report to a delegate. Star
 * taps store the score in checkValue through checkStar, and the picker listener stores the chosen
 * entry index in typeSelectedOptision. Submit reads both fields along with the reason text at the
 * moment of the tap, so star and picker choices can be made in any order beforehand. Clicks on
 * submit or back do nothing until setDelegate has supplied a delegate.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.coach.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.entity.PickViewDataBean;

public class CoachDemandDetailWidgetAppraise extends LinearLayout {

    Context context;
    /**
     * Null until setDelegate is called; while it is null, submit and back taps are ignored.
     */
    private CoachDemandDetailWidgetAppraiseDelegate delegate;

    TextView tv_sure;
    ImageView iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5;
    TextView tv_appraise_desc;
    EditText et_reason;
    QMUIRoundButton rbtn_submit, rbtn_back;

    /**
     * Filled in init in the order star 1 to star 5, so checkStar can map star number i to index i
     * - 1.
     */
    List<ImageView> starList;
    /**
     * Current score: 0 means nothing rated, and only 0 to 5 are ever stored because checkStar
     * rejects other values.
     */
    private int checkValue = 0;

    public CoachDemandDetailWidgetAppraise(Context context) {
        this(context, null);
    }

    public CoachDemandDetailWidgetAppraise(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachDemandDetailWidgetAppraise(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Attaching to this layout makes the inflated children part of this view, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.zr_coach_demand_widget_appraise, this, true);

        tv_sure = findViewById(R.id.tv_sure);

        iv_star_1 = findViewById(R.id.iv_star_1);
        iv_star_2 = findViewById(R.id.iv_star_2);
        iv_star_3 = findViewById(R.id.iv_star_3);
        iv_star_4 = findViewById(R.id.iv_star_4);
        iv_star_5 = findViewById(R.id.iv_star_5);

        tv_appraise_desc = findViewById(R.id.tv_appraise_desc);
        et_reason = findViewById(R.id.et_reason);

        rbtn_submit = findViewById(R.id.rbtn_submit);
        rbtn_back = findViewById(R.id.rbtn_back);

        // The picker is not built here; showTypeSelector creates it on the first tap.
        tv_sure.setOnClickListener(view->showTypeSelector(view));

        // All seven clickable views share onClick, which branches on the tapped view's id.
        rbtn_submit.setOnClickListener(this::onClick);
        rbtn_back.setOnClickListener(this::onClick);
        iv_star_1.setOnClickListener(this::onClick);
        iv_star_2.setOnClickListener(this::onClick);
        iv_star_3.setOnClickListener(this::onClick);
        iv_star_4.setOnClickListener(this::onClick);
        iv_star_5.setOnClickListener(this::onClick);

        // The order of the adds matters, because checkStar lights stars by list position.
        starList = new ArrayList<>();
        starList.add(iv_star_1);
        starList.add(iv_star_2);
        starList.add(iv_star_3);
        starList.add(iv_star_4);
        starList.add(iv_star_5);
    }

    /**
     * Values outside 0..5 return early and leave stars, label and score unchanged. For check = 3,
     * the loop turns stars 1 to 3 on and stars 4 and 5 off. A value of 0 turns every star off.
     */
    public void checkStar(int check) {
        if (check < 0 || check > starList.size()) {
            return;
        }
        checkValue = check;
        for (int i=1; i<=starList.size(); i++) {
            if (i<=checkValue) {
                starList.get(i - 1).setImageResource(R.mipmap.icon_coach_star_on);
            } else {
                starList.get(i - 1).setImageResource(R.mipmap.icon_coach_star_off);
            }
        }

        // Picks one of five fixed labels for scores 1 to 5; a score of 0 falls through to the
        // last, default label.
        String desc = checkValue == 1 ? "非常不满意" :
                checkValue == 2 ? "不满意" :
                checkValue == 3 ? "一般" :
                checkValue == 4 ? "比较满意" :
                checkValue == 5 ? "非常满意" : "暂无评价";
        tv_appraise_desc.setText(desc);
    }

    /**
     * Hides the confirm row and its divider, so the picker can no longer be opened and
     * typeSelectedOptision stays at its current value.
     */
    public void hideConfirm() {
        findViewById(R.id.cl_confirm).setVisibility(GONE);
        findViewById(R.id.view_divider_1).setVisibility(GONE);
    }

    /**
     * Public so it can be passed as a method reference; any id not listed below is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_star_1:
                checkStar(1);
                break;
            case R.id.iv_star_2:
                checkStar(2);
                break;
            case R.id.iv_star_3:
                checkStar(3);
                break;
            case R.id.iv_star_4:
                checkStar(4);
                break;
            case R.id.iv_star_5:
                checkStar(5);
                break;
            case R.id.rbtn_submit:
                if (delegate != null) {
                    // The type argument is the picker choice: "3" for the reject option (index 1),
                    // else "2" (confirm, also before any choice); score is 0 if no star was tapped.
                    delegate.onSubmitClick(typeSelectedOptision == 1 ? "3" : "2", checkValue, et_reason.getText().toString());
                }
                break;
            case R.id.rbtn_back:
                if (delegate != null) {
                    delegate.onBackClick();
                }
                break;
        }
    }

    /**
     * Index of the chosen picker entry in typeList, or -1 until the user picks one.
     */
    private int typeSelectedOptision = -1;
    /**
     * Holds two entries; index 0 carries "2" and index 1 carries "3", which matches the type
     * string that onClick derives from the index.
     */
    private List<PickViewDataBean> typeList;
    private OptionsPickerView typePickerView;

    /**
     * Creates the picker and its list once, then reuses the same picker on later taps.
     */
    private void showTypeSelector(View view) {
        if (typePickerView == null) {
            typeList = new ArrayList<>();

            typeList.add(new PickViewDataBean("2", "确认，辅导员填报信息符合事实", "2", ""));
            typeList.add(new PickViewDataBean("3", "拒绝，辅导员填报信息不符合事实", "3", ""));

            typePickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 is the index in the single picker column; options2 and options3 are
                    // not used.
                    typeSelectedOptision = options1;

                    // Shows the chosen entry's picker text in place of the tap target's label.
                    tv_sure.setText(typeList.get(options1).getPickerViewText());
                }
            }).setTitleText("辅导信息确认").build();
            typePickerView.setPicker(typeList);
        }

        // The isShowing check stops repeated taps from opening the picker twice.
        if (typePickerView != null && !typePickerView.isShowing()) {
            typePickerView.show();
        }
    }

    public void setDelegate(CoachDemandDetailWidgetAppraiseDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * onSubmitClick receives the type string, a score from 0 to 5, and the reason text untrimmed.
     */
    public interface CoachDemandDetailWidgetAppraiseDelegate {
        void onSubmitClick(String type, int score, String reason);
        void onBackClick();
    }
}
