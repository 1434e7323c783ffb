/*
 * A hotline dialog built on ConfirmDialog. The constructor installs an inner ConfirmDialog
 * delegate that forwards both button clicks to the ZrLxkfDialogDelegate. updateView fills in the
 * title, the number or a no-phone message, and the button labels. getPhoneNumber returns the
 * number last passed to updateView, so the positive handler can use it.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice;

import android.content.Context;
import android.text.TextUtils;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home.ServicePhone;

/**
 * 联系客服弹框：显示地区的服务热线，"拨打"与"取消"交给 ZrLxkfDialogDelegate
 */
public class ZrLxkfDialog extends ConfirmDialog {
    private ZrLxkfDialogDelegate mDelegate;
    private String phoneNumber;

    public ZrLxkfDialog(Context context) {
        super(context);
        setDelegate(new ZrConfirmDialogDelegate() {
            @Override
            public void onSureClick(ConfirmDialog dialog) {
                // Confirm does not dismiss here: the delegate must close the dialog, and with no
                // delegate it stays open.
                if (mDelegate != null) mDelegate.onPositiveClick(ZrLxkfDialog.this);
            }

            @Override
            public void onCancelClick(ConfirmDialog dialog) {
                if (mDelegate != null) mDelegate.onNegtiveClick(ZrLxkfDialog.this);
                else dismiss();
            }
        });
    }

    public void updateView(ServicePhone servicePhone) {
        // A null ServicePhone or a blank phone shows the no-phone text, while phoneNumber itself
        // stays null or empty.
        phoneNumber = servicePhone == null ? null : servicePhone.getPhone();
        Context c = getContext();
        setInfo(c.getString(R.string.zr_dialog_lxkf_title),
                TextUtils.isEmpty(phoneNumber) ? c.getString(R.string.zr_dialog_lxkf_no_phone) : phoneNumber,
                c.getString(R.string.utils_dialog_cancel), c.getString(R.string.zr_dialog_lxkf_call));
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * This overloads by parameter type; calling the inherited setDelegate with a
     * ZrConfirmDialogDelegate would replace the forwarding delegate set in the constructor.
     */
    public void setDelegate(ZrLxkfDialogDelegate delegate) {
        mDelegate = delegate;
    }

    public interface ZrLxkfDialogDelegate {
        void onPositiveClick(ZrLxkfDialog dialog);

        void onNegtiveClick(ZrLxkfDialog dialog);
    }
}
