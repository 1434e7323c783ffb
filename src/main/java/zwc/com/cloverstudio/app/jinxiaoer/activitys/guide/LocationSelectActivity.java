/*
 * Shows a flat list of cities from the area endpoint and lets the user pick one whose isHot flag
 * is "1". A chosen city is copied into a CityItem and stored through CacheTool. The activity then
 * either starts the home flow (first use, not from the guide view) or returns RESULT_OK and
 * finishes. cityList and the adapter are filled in the same order, so one list position indexes
 * both.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.guide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area.CityBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area.GetAllAreaResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area.ProvinceBasic;

/**
 * 城市选择: 列出地区列表中的城市, 只有已开通(isHot为"1")的城市可选, 选中后缓存.
 * 以 first_use 打开且没有 from_guideview 时, 选中后直接进入应用(同 GuideLocationActivity.sendToHome);
 * 否则把 RESULT_OK 回传给打开它的页面(20007 / 20002).
 */
public class LocationSelectActivity extends BaseActivity {
    /**
     * Parallel to cityAdapter's labels: entry i is the city shown in row i.
     */
    private final List<CityBasic> cityList = new ArrayList<>();
    private ArrayAdapter<String> cityAdapter;

    @Override
    public int getView() {
        return R.layout.activity_zr_location_select;
    }

    @Override
    public void initView() {
        ListView lvCity = findViewById(R.id.lv_city);
        cityAdapter = new ArrayAdapter<>(this, R.layout.item_zr_location_city, R.id.tv_city);
        lvCity.setAdapter(cityAdapter);
        // The row position indexes cityList directly, which holds because both lists are filled
        // together.
        lvCity.setOnItemClickListener((parent, view, position, id) -> citySelected(cityList.get(position)));
        getAllArea();
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the HUD that sendToHome shows, so it does not outlive the visible screen.
        getDialogUtils().hudDismiss();
    }

    private void getAllArea() {
        // Posts an empty parameter map; a failed response and a network error both show the
        // failure toast and leave the list as it was.
        httpPostAsync("https://app.example/app/app/getAllArea", new HashMap(), null, s -> hander4JsonResult(s,
                GetAllAreaResp.class, resp -> {
                    if (!resp.isRequestSuccess() || resp.getAreaList() == null) {
                        showFailureToast();
                        return;
                    }
                    // Both collections are cleared before refilling, so positions stay aligned
                    // across reloads.
                    cityList.clear();
                    cityAdapter.clear();
                    for (ProvinceBasic provinceBasic : resp.getAreaList()) {
                        for (CityBasic cityBasic : provinceBasic.getCityList()) {
                            cityList.add(cityBasic);
                            // Provinces are flattened in server order, with each row labelled
                            // province, a middle dot, then city.
                            cityAdapter.add(cityBasic.getProvince() + " · " + cityBasic.getCity());
                        }
                    }
                }),
                s -> showFailureToast());
    }

    private void citySelected(CityBasic cityBasic) {
        CityItem cityItem = getCityItem(cityBasic);
        // 只有开通服务的城市可选
        if (!"1".equals(cityItem.getIsHot())) {
            showToast(getString(R.string.zr_hint_service_not_open_select_new_city));
            return;
        }
        CacheTool.getInstance().cacheCityInfo(cityItem);
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or a missing first_use counts as false, so without extras the result
        // path is taken.
        if (bundle != null && bundle.getBoolean("first_use") && !bundle.getBoolean("from_guideview")) {
            sendToHome();
        } else {
            // The Intent carries no data; the chosen city is held only in the CacheTool cache.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * 与 GuideLocationActivity 的 getCityItem 字段一致, 两处写同一个城市缓存
     */
    private CityItem getCityItem(CityBasic cityBasic) {
        CityItem cityItem = new CityItem();
        cityItem.setId(cityBasic.getId());
        cityItem.setProvince(cityBasic.getProvince());
        cityItem.setCity(cityBasic.getCity());
        cityItem.setIsHot(cityBasic.getIsHot());
        // The city's osUrl is stored as the item's url, which DemandController and
        // HomeJRJGController use as the base for their requests.
        cityItem.setUrl(cityBasic.getOsUrl());
        cityItem.setOsMhUrl(cityBasic.getOsMhUrl());
        cityItem.setCityCode(cityBasic.getCityCode());
        return cityItem;
    }

    // 同 GuideLocationActivity.sendToHome: 角色"1"按登录状态进首页或登录页, 其他角色进企业首页
    private void sendToHome() {
        getDialogUtils().showHUD(getString(R.string.base_init_ing));
        // Increased before any activity starts, whichever target is chosen below.
        increaseAppUseCount();
        // Any other cached role goes to HomeActivity without a login check.
        if (Consts.UserRoleEnum.ROLE_JRJG.equals(getCacheDataInDisk("selected_user_role"))) {
            if (checkLogin()) {
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.HomeJRJGActivity");
            } else {
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LoginJRJGActivity");
            }
        } else {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.HomeActivity");
        }
        // Finished in every branch, so pressing back from the started screen does not return here.
        finish();
    }
}
