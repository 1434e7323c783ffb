/*
 * Lets a first-time user confirm or change their city before entering the app. Each resume fetches
 * the full area list into cityBasicMap, keyed by city name, and refreshes the label from the city
 * cached in CacheTool. Location selection is launched with request 20007, and its result refreshes
 * the label again. Entering the app matches the shown city name against the map. A match marked
 * hot caches the city and routes by the stored user role, a match that is not hot shows a toast,
 * and no city or no match sends the user to location selection.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area.CityBasic;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.area.GetAllAreaResp;

public class GuideLocationActivity extends BaseActivity {
    private TextView tvLocation;
    /**
     * Maps a city name to the server's city record and is filled asynchronously by getAllArea.
     * Until the first successful response it is empty, so every enter attempt falls through to
     * location selection.
     */
    Map<String, CityBasic> cityBasicMap = new HashMap();
    /**
     * Holds the last non-empty city name shown on screen. An empty string means no city has been
     * picked yet, and the field is only ever overwritten with a non-empty name.
     */
    private String myLocation = "";

    @Override
    public int getView() {
        return R.layout.activity_zr_guide_location;
    }

    @Override
    public void initView() {
        hideNavigationBar();
        tvLocation = findViewById(R.id.tv_mlocation);
        View goLogin = findViewById(R.id.enterApp);
        if (goLogin != null) {
            goLogin.setOnClickListener(onClickListener);
        }
        View tvResetLocation = findViewById(R.id.tv_reset_loaction);
        if (tvResetLocation != null) {
            tvResetLocation.setOnClickListener(onClickListener);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both calls run on every resume, so coming back from location selection refreshes the
        // label and the area map.
        getAllArea();
        updateSelectedCity();
    }

    public void updateSelectedCity() {
        CityItem cityItem = CacheTool.getInstance().getSelectedCity();
        // An empty cached city leaves both the label and myLocation unchanged.
        if (!TextUtils.isEmpty(cityItem.getCity())){
            tvLocation.setText(cityItem.getCity());
            myLocation = cityItem.getCity();
        }
    }

    private void getAllArea(){
       httpPostAsync("https://app.example/app/app/getAllArea", new HashMap(), null, s -> hander4JsonResult(s,
                       GetAllAreaResp.class, resp -> {
                    // Each successful response with an area list replaces the map completely; a failed
                    // one keeps it. Keys are city names only, so if two provinces list the same name,
                    // the later one wins. A province without a city list adds nothing.
                    if (!resp.isRequestSuccess() || resp.getAreaList() == null)
                        return;
                    if (cityBasicMap.size() > 0)
                        cityBasicMap.clear();
                    resp.getAreaList().stream().filter(p -> p.getCityList() != null).forEach(p -> {
                        for(CityBasic cityBasic:p.getCityList()){
                            String key = cityBasic.getCity();
                            cityBasicMap.put(key,cityBasic);
                        }
                    });
                }),
                s -> printLog(s));
    }


    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {
        Log.d("hander4ActivityResult===GUIDE_VIEW_SELECT_LOCATION==",requestCode+"");
        // 20007 is the request code passed with LocationSelectActivity in both launch paths below,
        // and any other code is ignored.
        if (requestCode == 20007){
            CityItem cityItem = CacheTool.getInstance().getSelectedCity();
            if (!TextUtils.isEmpty(cityItem.getCity())){
                tvLocation.setText(cityItem.getCity());
                myLocation = cityItem.getCity();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading HUD that sendToHome shows before leaving.
        getDialogUtils().hudDismiss();
    }

    @Override
    public void onBackPressed() {
        showAlertDialog(getString(R.string.main_activity_exit_dialog_content), null,
                getString(R.string.main_activity_exit_dialog_sure_btn_label),
                getString(R.string.main_activity_exit_dialog_cancel_btn_label),
                ()->{}, ()->{
                    finish();
                });
    }

    /*******************************位置相关设置**********************************/
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.enterApp:
                    if (!TextUtils.isEmpty(myLocation)){
                            // Matching is by substring: a key is taken when myLocation contains
                            // it, so a shown name like "Dalian City" matches the key "Dalian".
                            // Several keys can match, and because the map is a HashMap, which one
                            // ends up first in the list follows its iteration order.
                            List<CityBasic> list = cityBasicMap.entrySet().stream().filter(p ->{
                                String key = p.getKey();
                                    return myLocation.contains(key);
                                }).map(p->p.getValue())
                                .collect(Collectors.toList());
                            if (list.size()>0){
                                CityBasic cityBasic = list.get(0);
                                CityItem cityItem = getCityItem(cityBasic);
                                // Only an isHot value of exactly "1" counts as open. Any other
                                // value, including null, keeps the user on this screen with a
                                // toast.
                                if ("1".equals(cityItem.getIsHot())){
                                    sendToHome(cityItem);
                                } else {
                                    showToast(getString(R.string.zr_hint_service_not_open_select_new_city));
                                }
                            } else {
                                sendToLocationSelect();
                            }
                    } else {
                        sendToLocationSelect();
                    }
                    break;
                case R.id.tv_reset_loaction:
                    Bundle bundle = new Bundle();
                    // Unlike sendToLocationSelect, this path also sets from_guideview and does not
                    // finish, so this activity stays alive to receive the result in
                    // hander4ActivityResult.
                    bundle.putBoolean("first_use", true);
                    bundle.putBoolean("from_guideview",true);
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LocationSelectActivity", getString(R.string.zr_nav_title_location_select),
                            bundle, 20007);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the server record into the CityItem form that CacheTool stores, putting the record's
     * OS URL into the item's url field.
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

    private void sendToHome(CityItem cityItem){
        getDialogUtils().showHUD(getString(R.string.base_init_ing));
        CacheTool.getInstance().cacheCityInfo(cityItem);
        increaseAppUseCount();
        // The role saved by UserRoleSelectActivity decides the target. ROLE_JRJG goes to its home
        // when logged in and to its login otherwise, and any other value, including none, goes to
        // the general home.
        if (Consts.UserRoleEnum.ROLE_JRJG.equals(getCacheDataInDisk("selected_user_role"))){
            if (checkLogin()) {
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.HomeJRJGActivity");
            } else {
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LoginJRJGActivity");
            }
        } else {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.HomeActivity");
        }
        finish();
    }

    private void sendToLocationSelect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("first_use", true);
        startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LocationSelectActivity", getString(R.string.zr_nav_title_location_select),
                bundle, 20007);
        // Finishing here means the user does not come back to this screen from location selection.
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
