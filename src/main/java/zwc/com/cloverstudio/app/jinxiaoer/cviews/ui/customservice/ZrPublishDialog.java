/*
 * A two-choice dialog reusing ConfirmDialog's buttons: the cancel slot is the loan-demand option
 * and the confirm slot is the coach-demand option. Each choice dismisses the dialog and then
 * notifies the delegate.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice;

import android.content.Context;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * 发布弹框：选择发布融资需求或辅导需求；选择后关闭
 */
public class ZrPublishDialog extends ConfirmDialog {
    private ZrPublishDialogDelegate mDelegate;

    public ZrPublishDialog(Context context) {
        super(context);
        setInfo(context.getString(R.string.zr_nav_title_fabu_xuqiu), context.getString(R.string.zr_dialog_publish_content),
                context.getString(R.string.zr_dialog_publish_loan), context.getString(R.string.zr_dialog_publish_coach));
        setDelegate(new ZrConfirmDialogDelegate() {
            @Override
            public void onSureClick(ConfirmDialog dialog) {
                dismiss();
                if (mDelegate != null) mDelegate.onCoachDemandClick();
            }

            @Override
            public void onCancelClick(ConfirmDialog dialog) {
                // Only a button click reaches this; closing with the back key or an outside touch
                // never calls onLoanDemandClick.
                dismiss();
                if (mDelegate != null) mDelegate.onLoanDemandClick();
            }
        });
    }

    public void setDelegate(ZrPublishDialogDelegate delegate) {
        mDelegate = delegate;
    }

    public interface ZrPublishDialogDelegate {
        void onLoanDemandClick();

        void onCoachDemandClick();
    }
}
