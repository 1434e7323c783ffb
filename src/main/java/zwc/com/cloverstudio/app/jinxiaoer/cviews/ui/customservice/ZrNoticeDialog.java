/*
 * A notice dialog with a title and only a confirm button. Its content starts empty until
 * setContent fills it, and since no delegate is set, confirm just dismisses.
 */
package zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.customservice;

import android.content.Context;
import android.widget.TextView;

import zwc.com.cloverstudio.app.jinxiaoer.R;

/**
 * 停服公告弹框：公告内容和"知道了"按钮
 */
public class ZrNoticeDialog extends ConfirmDialog {

    public ZrNoticeDialog(Context context) {
        super(context);
        setInfo(context.getString(R.string.zr_dialog_notice_title), "", null,
                context.getString(R.string.zr_dialog_notice_sure));
    }

    public void setContent(String content) {
        ((TextView) findViewById(R.id.zr_confirm_content)).setText(content);
    }
}
