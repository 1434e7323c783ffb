/*
 * A prompt that reuses the not-certified title with not-in-coaching content, plus cancel and
 * learn-more buttons. Confirm closes the dialog and then calls sendToCompanyOfficePage. Cancel
 * keeps ConfirmDialog's default dismiss.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice;

import android.content.Context;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * 企业不在辅导名单中的提示；"去了解"交给 sendToCompanyOfficePage
 */
public class ZrNotInCoachCompanyListDialog extends ConfirmDialog {
    private ZrNotInCoachCompanyListDialogDelegate mDelegate;

    public ZrNotInCoachCompanyListDialog(Context context) {
        super(context);
        setInfo(context.getString(R.string.zr_un_certification_dialog_title), context.getString(R.string.zr_dialog_not_in_coach_content),
                context.getString(R.string.utils_dialog_cancel), context.getString(R.string.zr_dialog_not_in_coach_sure));
        setDelegate(new ZrConfirmDialogDelegate() {
            @Override
            public void onSureClick(ConfirmDialog dialog) {
                // Dismissing first means the dialog closes even when no delegate is set.
                dismiss();
                if (mDelegate != null) mDelegate.sendToCompanyOfficePage();
            }
        });
    }

    public void setDelegate(ZrNotInCoachCompanyListDialogDelegate delegate) {
        mDelegate = delegate;
    }

    public interface ZrNotInCoachCompanyListDialogDelegate {
        void sendToCompanyOfficePage();
    }
}
