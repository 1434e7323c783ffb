/*
 * Base for the app's prompt dialogs. The constructor inflates the layout, clears the window
 * background and wires both buttons. Each click goes to the delegate, or dismisses the dialog when
 * no delegate is set. Subclasses call setInfo for the texts and setDelegate for the behaviour, and
 * the setters return this so calls can be chained.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * 确认弹框: 标题、内容、取消/确定按钮; 取消按钮文字为空时只显示确定按钮
 */
public class ConfirmDialog extends Dialog {
    private ZrConfirmDialogDelegate delegate;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zr_dialog_confirm);
        // Replaces the default window background with a transparent one, so only the layout's own
        // views are drawn.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The delegate is read when the click happens, so setDelegate can be called after
        // construction.
        findViewById(R.id.zr_confirm_cancel).setOnClickListener(v -> {
            if (delegate != null) delegate.onCancelClick(this);
            else dismiss();
        });
        findViewById(R.id.zr_confirm_sure).setOnClickListener(v -> {
            if (delegate != null) delegate.onSureClick(this);
            else dismiss();
        });
    }

    /**
     * 功能描述:设置标题、内容和按钮文字(为 null 时取消按钮隐藏, 确定按钮用默认文字)
     */
    public ConfirmDialog setInfo(String title, String content, String cancelLabel, String sureLabel) {
        ((TextView) findViewById(R.id.zr_confirm_title)).setText(title);
        ((TextView) findViewById(R.id.zr_confirm_content)).setText(content);
        TextView cancel = findViewById(R.id.zr_confirm_cancel);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the cancel button.
        cancel.setVisibility(TextUtils.isEmpty(cancelLabel) ? View.GONE : View.VISIBLE);
        cancel.setText(cancelLabel);
        // An empty confirm label keeps the text the button already had, either from the layout or
        // from an earlier setInfo.
        if (!TextUtils.isEmpty(sureLabel)) ((TextView) findViewById(R.id.zr_confirm_sure)).setText(sureLabel);
        return this;
    }

    /**
     * 功能描述:能否通过返回键或点击外部关闭
     */
    public ConfirmDialog setCanCancel(boolean canCancel) {
        setCancelable(canCancel);
        // Both flags are set together, so the back key and a touch outside always behave the same
        // way.
        setCanceledOnTouchOutside(canCancel);
        return this;
    }

    public ConfirmDialog setDelegate(ZrConfirmDialogDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public interface ZrConfirmDialogDelegate {
        void onSureClick(ConfirmDialog dialog);

        /**
         * Defaults to dismissing, so a lambda or a one-method delegate still closes the dialog on
         * cancel.
         */
        default void onCancelClick(ConfirmDialog dialog) {
            dialog.dismiss();
        }
    }
}
