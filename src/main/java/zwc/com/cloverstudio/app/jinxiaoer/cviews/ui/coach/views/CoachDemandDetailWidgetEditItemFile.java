/*
 * Builds an attachment row that offers an upload action in editable mode and shows an existing
 * file name in read-only mode, configured from a CoachDemandEditItemOptions. An upload tap only
 * notifies the delegate. A chosen file comes in through setFileSelected, which stores its local
 * path and id, and getInputValue reports only the id. setFileTextListener fills the read-only
 * display and its tap handler. setEditable swaps between the upload group and the file icon, and
 * it resets that read-only display when switching to editable.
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

import androidx.constraintlayout.widget.Group;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import java.io.File;
import java.util.Optional;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.coach.CoachDemandEditItemOptions;

public class CoachDemandDetailWidgetEditItemFile extends LinearLayout implements ICoachDemandWidgetEditItem {

    Context context;
    /**
     * Without a delegate, an upload tap only hides the keyboard.
     */
    private CoachDemandDetailWidgetEditItemFileDelegate delegate;

    TextView tv_required, tv_title, tv_upload, tv_upload_file;
    ImageView iv_file;
    Group group_upload;
    View view_divider;

    public CoachDemandDetailWidgetEditItemFile(Context context) {
        this(context, null);
    }

    public CoachDemandDetailWidgetEditItemFile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachDemandDetailWidgetEditItemFile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public CoachDemandDetailWidgetEditItemFile(CoachDemandEditItemOptions itemOptions, Context context) {
        this(context, null);
        this.itemOptions = itemOptions;

        tv_required.setVisibility(itemOptions.isRequired() ? VISIBLE : GONE);
        view_divider.setVisibility(itemOptions.isDivider() ? VISIBLE : GONE);
        tv_title.setText(Optional.ofNullable(itemOptions.getTitle()).orElse(""));
        // The starting file id is taken from the options value, with null turned into an empty
        // string; the path stays null until setFileSelected is called.
        selectedFileId = Optional.ofNullable(itemOptions.getValue()).orElse("");
    }

    /**
     * Local path of the last file passed to setFileSelected; it is exposed through
     * getSelectedFilePath.
     */
    private String selectedFilePath = null;
    private String selectedFileId = null;
    CoachDemandEditItemOptions itemOptions;

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.zr_coach_demand_widget_edit_item_file, this, true);

        tv_required = findViewById(R.id.tv_required);
        tv_title = findViewById(R.id.tv_title);
        tv_upload = findViewById(R.id.tv_upload);
        tv_upload_file = findViewById(R.id.tv_upload_file);
        iv_file = findViewById(R.id.iv_file);
        group_upload = findViewById(R.id.group_upload);
        view_divider = findViewById(R.id.view_divider);

        // The widget does not choose files itself; it only signals the delegate, and
        // setFileSelected is where a result is stored.
        tv_upload.setOnClickListener(view -> {
            QMUIKeyboardHelper.hideKeyboard(view);

            if (delegate != null) {
                delegate.onUploadClick();
            }
        });
    }

    public String getSelectedFilePath() {
        return selectedFilePath;
    }

    @Override
    public CoachDemandEditItemOptions getInputValue() {
        // Reports the file id, never the local path.
        itemOptions.setValue(selectedFileId);
        itemOptions.setViewVisibility(getVisibility() == VISIBLE);
        return itemOptions;
    }

    @Override
    public void setEditable(boolean editable) {
        // Editable mode shows the upload controls and hides the file icon, and read-only mode does
        // the reverse.
        group_upload.setVisibility(editable ? VISIBLE : GONE);
        iv_file.setVisibility(editable ? GONE : VISIBLE);
        if (editable) {
            // Clears the placeholder that setFileTextListener shows when there is no attachment.
            if ("无".equals(tv_upload_file.getText().toString())) {
                tv_upload_file.setText("");
            }

            // Drops the read-only tap handler so that, in editable mode, tapping the file name
            // does nothing.
            tv_upload_file.setOnClickListener(null);
            tv_required.setVisibility(itemOptions.isRequired() ? VISIBLE : GONE);
        } else {
            tv_required.setVisibility(GONE);
        }
    }

    /**
     * Stores both values even if the file does not exist; only the displayed name depends on the
     * file existing. For example, an existing "/x/report.pdf" shows "report.pdf".
     */
    public void setFileSelected(String path, String fileId) {
        this.selectedFilePath = path;
        this.selectedFileId = fileId;
        if (TextUtils.isEmpty(path)) {
            tv_upload_file.setText("");
        } else {
            File file = new File(selectedFilePath);
            if (!file.exists()) {
                tv_upload_file.setText("");
            } else {
                tv_upload_file.setText(file.getName());
            }
        }
    }

    /**
     * Needs both text and value to be non-empty; otherwise the row shows a placeholder and leaves
     * the previous tag and listener in place. Storing the value as the view's tag lets the
     * listener read it from the tapped view.
     */
    public void setFileTextListener(String text, String value, OnClickListener listener) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(value)) {
            tv_upload_file.setText("无");
        } else {
            tv_upload_file.setText(text);
            tv_upload_file.setTag(value);
            tv_upload_file.setOnClickListener(listener);
        }
    }

    public void setDelegate(CoachDemandDetailWidgetEditItemFileDelegate delegate) {
        this.delegate = delegate;
    }

    public interface CoachDemandDetailWidgetEditItemFileDelegate {
        void onUploadClick();
    }
}
