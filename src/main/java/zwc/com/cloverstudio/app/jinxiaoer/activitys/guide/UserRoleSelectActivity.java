/*
 * Lets a first-time user choose between ROLE_QY and ROLE_JRJG. On start it fetches the area list
 * and keeps the one city record matching a fixed province name and a fixed city name. Choosing a
 * role stores the role code, caches that city as the selected city, counts an app use, and opens
 * the login for ROLE_JRJG or the general home otherwise. A choice made before the record has
 * arrived is refused with a network error toast.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.guide;

import android.content.Intent;

import java.util.HashMap;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area.CityBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area.GetAllAreaResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area.ProvinceBasic;

public class UserRoleSelectActivity extends BaseActivity {

    /**
     * Stays null until getAllArea finds the fixed city, and userRoleSelected refuses to proceed
     * while it is null.
     */
    private CityBasic checkCityBasic;
    @Override
    public int getView() {
        return R.layout.activity_zr_user_role_select;
    }

    @Override
    public void initView() {
        hideNavigationBar();
        getAllArea();
        findViewById(R.id.cl_role_qy).setOnClickListener(v->{
            // The role code is stored as selected_user_role; GuideLocationActivity routes
            // ROLE_JRJG differently from every other value.
            userRoleSelected(Consts.UserRoleEnum.ROLE_QY);
        });
        findViewById(R.id.cl_role_jrjg).setOnClickListener(v->{
            userRoleSelected(Consts.UserRoleEnum.ROLE_JRJG);
        });
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }
    private void getAllArea(){
        httpPostAsync("https://app.example/app/app/getAllArea", new HashMap(), null, s -> hander4JsonResult(s,
                        GetAllAreaResp.class, resp -> {
                    if (resp.isRequestSuccess()) {
                        if (resp.getAreaList() != null && resp.getAreaList().size() > 0) {
                            for (ProvinceBasic provinceBasic : resp.getAreaList()) {
                                // Only the first province with this exact name is searched. The
                                // break below stops the outer loop after that province whether or
                                // not the city was found, so a missing city leaves checkCityBasic
                                // null.
                                if (provinceBasic != null && "辽宁".equals(provinceBasic.getProvince())) {
                                    if (provinceBasic.getCityList() != null && provinceBasic.getCityList().size() > 0) {
                                        for (CityBasic cityBasic : provinceBasic.getCityList()) {
                                            // Null entries are skipped, and the first city with
                                            // the exact name wins.
                                            if (cityBasic != null && "营口".equals(cityBasic.getCity())) {
                                               checkCityBasic = cityBasic;
                                               break;
                                            }
                                        }
                                    }
                                    break;
                                }

                            }

                        }

                    }

                }),
                s -> printLog(s));
    }
    private void userRoleSelected(String userRole){
        if (checkCityBasic == null){
            showToast(getString(R.string.zr_hint_def_network_error));
            return;
        }
        // The role is written to disk before navigating, so GuideLocationActivity can later read
        // it under the same key to pick a home screen.
        cacheDataInDisk("selected_user_role",userRole);
        CacheTool.getInstance().cacheCityInfo(getCityItem(checkCityBasic));
        increaseAppUseCount();
        // Unlike GuideLocationActivity.sendToHome, this always opens the JRJG login and does not
        // check the login state.
        if (Consts.UserRoleEnum.ROLE_JRJG.equals(userRole)){
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LoginJRJGActivity");
        } else {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.HomeActivity");
        }
        finish();
    }

    /**
     * Uses the same field copy as GuideLocationActivity, storing the record's OS URL as the item's
     * url.
     */
    private CityItem getCityItem(CityBasic cityBasic){
        CityItem cityItem = new CityItem();
        cityItem.setId(cityBasic.getId());
        cityItem.setProvince(cityBasic.getProvince());
        cityItem.setCity(cityBasic.getCity());
        cityItem.setIsHot(cityBasic.getIsHot());
        cityItem.setUrl(cityBasic.getOsUrl());
        cityItem.setOsMhUrl(cityBasic.getOsMhUrl());
        cityItem.setCityCode(cityBasic.getCityCode());
        return cityItem;
    }

}
