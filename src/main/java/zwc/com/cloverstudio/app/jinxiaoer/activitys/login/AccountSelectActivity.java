/*
 * Shows the accounts passed in by the caller as a list of account names and hands the tapped
 * account's name and password back as the activity result. getView supplies the layout, and
 * initView reads the list, builds the adapter and handles the tap.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.login;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.stream.Collectors;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person.EnterpriseAccountBasic;

/**
 * 账号选择: 列出一个手机号下的账号(data), 点击后回传该账号的 user_account 和 user_password
 */
public class AccountSelectActivity extends BaseActivity {

    @Override
    public int getView() {
        return R.layout.activity_zr_account_select;
    }

    @Override
    public void initView() {
        setNavigationTitle(getString(R.string.zr_nav_title_account_select));
        // Expects the caller to put a serializable List of EnterpriseAccountBasic under "data";
        // the whole list is kept so a tap can look up the full entry.
        List<EnterpriseAccountBasic> accounts = (List<EnterpriseAccountBasic>) getIntent().getSerializableExtra("data");
        ListView lvAccount = findViewById(R.id.lv_account);
        // The adapter's strings are mapped from accounts in the same order, so a row's position
        // indexes straight back into accounts.
        lvAccount.setAdapter(new ArrayAdapter<>(this, R.layout.item_zr_account_select, R.id.tv_account,
                accounts.stream().map(EnterpriseAccountBasic::getAccount).collect(Collectors.toList())));
        lvAccount.setOnItemClickListener((parent, view, position, id) -> {
            EnterpriseAccountBasic account = accounts.get(position);
            Intent backData = new Intent();
            backData.putExtra("user_account", account.getAccount());
            backData.putExtra("user_password", account.getPassword());
            setResult(RESULT_OK, backData);
            finish();
        });
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }
}
