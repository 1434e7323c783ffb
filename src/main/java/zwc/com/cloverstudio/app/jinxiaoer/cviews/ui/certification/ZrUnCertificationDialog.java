/*
 * A ConfirmDialog preset with the not-certified title, content and a single confirm button; the
 * null cancel label hides the cancel button.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.certification;

import android.content.Context;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice.ConfirmDialog;

/**
 * 企业未认证提示框
 */
public class ZrUnCertificationDialog extends ConfirmDialog {

    public ZrUnCertificationDialog(Context context) {
        super(context);
        setInfo(context.getString(R.string.zr_un_certification_dialog_title),
                context.getString(R.string.zr_un_certification_dialog_content),
                null, context.getString(R.string.zr_un_certification_dialog_sure));
        // The method reference closes the dialog on confirm, and cancel falls back to the
        // interface's default dismiss.
        setDelegate(ConfirmDialog::dismiss);
    }
}
