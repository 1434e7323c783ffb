/*
 * Fetches the version history from the server and lists it, and each row opens a detail page with
 * that version's remark. initView wires a vertical list to VersionListAdapter and starts the load.
 * The async response goes through hander4GetVersionListResp, which fills the adapter, and item
 * clicks go to sendDetailPage.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.about.adapter.VersionListAdapter;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.version.GetVersionsListByTypeResp;

/**
 * 版本列表页面
 */
public class VersionListActivity extends BaseActivity {
    private RecyclerView rcv_data;
    private VersionListAdapter versionAdapter;
    @Override
    public void initView() {
        rcv_data = findViewById(R.id.rcv_data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_data.setLayoutManager(linearLayoutManager);
        versionAdapter = new VersionListAdapter(this);
        rcv_data.setAdapter(versionAdapter);
        versionAdapter.setOnItemClickListener((position, item) -> sendDetailPage(item.getRemark()));

        loadVersionList();
    }

    private void loadVersionList(){
        Map<String,String> params = new HashMap<>();
        // The request asks for version type "3", sent as a query parameter built by
        // getUrlWithParam.
        params.put("type","3");

        httpGetAsync(
                getUrlWithParam("https://service.example/app/app/getVersionsListByType",params),
                getString(R.string.load_ing), this::hander4GetVersionListResp, s -> {});
    }

    private void hander4GetVersionListResp(String responseBody){
        hander4JsonResult(responseBody, GetVersionsListByTypeResp.class,res->{
            if(res.isRequestSuccess()){
                // A null or empty list returns early, so the empty view stays visible and the
                // adapter keeps no rows.
                if(res.getVersionsList()==null||res.getVersionsList().size()<1){
                    return;
                }
                // The empty view is hidden only once at least one version has arrived.
                findViewById(R.id.my_empty_view).setVisibility(View.GONE);
                versionAdapter.setData(res.getVersionsList());
            }else{
                showToast(res.getMsg());
            }
        });
    }

    /**
     * remark is the remark text, sent under "data", the key VersionDetailActivity reads.
     */
    private void sendDetailPage(String remark){

        Bundle bundle = new Bundle();
        bundle.putString("data",remark);
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.VersionDetailActivity", getString(R.string.base_detail), bundle);
    }
    @Override
    public int getView() {
        return R.layout.activity_zr_version_list;
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }
}
