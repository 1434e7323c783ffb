/*
 * Displays the remark text that VersionListActivity passes under the "data" extra, as the detail
 * page for one version.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.about;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Optional;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;

public class VersionDetailActivity extends BaseActivity {
    private TextView tv_detail;
    @Override
    public void initView() {
        tv_detail = findViewById(R.id.tv_detail);
        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so the activity must be started with a bundle; a
        // bundle without a "data" entry shows empty text.
        String remark = bundle.getString("data");
        tv_detail.setText(Optional.ofNullable(remark).orElse(""));
    }

    @Override
    public int getView() {
        return R.layout.activity_zr_version_detail;
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }
}
