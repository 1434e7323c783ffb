/*
 * Builds the account settings screen: rows for personal and company information, phone binding,
 * password, push settings, closing the account and the about page, plus cache clearing and logout.
 * initView fills each row through initItem, which attaches one shared click listener that picks
 * the action by view id. onResume refreshes the bound phone each time the screen returns. Logout
 * wipes the memory cache except the service phone, clears login data and the push alias and tags,
 * then either restarts at the login screen or hands RESULT_OK back. The company row depends on the
 * cached company status and on the cached operate info map.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebStorage;

import java.util.Map;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.activitys.login.LoginJRJGActivity;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.consts.Consts;
import zwc.com.cloverstudio.app.jinxiaoer.cviews.ui.me.views.ZrMeNormalItemView;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.OperateInfo;
import zwc.com.cloverstudio.app.jinxiaoer.utils.DataCleanUtil;
import zwc.com.cloverstudio.app.jinxiaoer.utils.MyPushTool;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

/**
 * 账户设置
 */
public class AccountSettingActivity extends BaseActivity {
    @Override
    public void initView() {
        showNavBottomLine();

        String userPhone = getLoginUserPhone();

        initItem(R.id.item_as_grxx, "个人信息","");
        initItem(R.id.item_as_qyxx, "企业信息","");
        // 企业信息仅对角色 7 显示
        ZrMeNormalItemView itemView = findViewById(R.id.item_as_qyxx);
        itemView.setVisibility(Consts.UserRoleEnum.ROLE_QY.equals(getCacheDataInDisk("selected_user_role")) ? View.VISIBLE : View.GONE);

        // An empty phone shows as 无 at first. onResume later overwrites this subtitle with the
        // phone value as it is.
        initItem(R.id.item_as_glsj, "关联手机",
                TextUtils.isEmpty(userPhone)?"无":userPhone);
        initItem(R.id.item_as_mmsz, "密码设置","");
        initItem(R.id.item_as_xxtssz, "消息推送设置","");
        // The version row gets the shared listener but has no case in it, so tapping it does
        // nothing.
        initItem(R.id.item_as_bbxx, "版本信息",
                "当前版本"+ SystemUtils.getSystemVersion(this).versionName);
        initItem(R.id.item_as_yjfk, "意见反馈","");
        initItem(R.id.item_as_qkhc, "清空缓存","");
        initItem(R.id.item_close_account, "注销账号","");
        initItem(R.id.item_as_gy, "关于","");

        findViewById(R.id.button_logout).setOnClickListener(view -> {
            // Of the two callbacks, only the second carries the logout steps; the first does
            // nothing.
            showAlertDialog("确定登出app吗？", null, "登出", "取消", () -> {
            }, () -> {
                // 清空内存缓存时保留客服电话
                String servicePhone = getCacheDataInMemory("servicePhone");
                clearCacheInMemory();
                cacheDataInMemory("servicePhone", servicePhone);

                clearLoginInfo();
                MyPushTool.deleteAliasAndTag(this);
                // Role "1" restarts at LoginJRJGActivity in a new task that replaces the back
                // stack. Any other role returns RESULT_OK to the caller instead.
                String roleId = getCacheDataInDisk("selected_user_role");
                if(Consts.UserRoleEnum.ROLE_JRJG.equals(roleId)){
                    Intent intent = new Intent(this, LoginJRJGActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else {
                    setResult(RESULT_OK);
                }
                // finish runs on both branches. With the clear-task flags set, the login screen
                // starts in a fresh task.
                finish();
            });
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initView and again whenever the user comes back, for example from the change
        // phone screen. The subtitle therefore always shows the current login phone.
        updateItem(R.id.item_as_glsj, getLoginUserPhone());
    }

    private void initItem(int id,String title,String subTitle){
        ZrMeNormalItemView itemView = findViewById(id);
        itemView.setTitle(title);
        itemView.setSubTitle(subTitle);
        itemView.hideLeftImg();

        itemView.setOnClickListener(normalItemClickListener);

    }

    /**
     * Changes only the subtitle. The title and the listener set by initItem stay.
     */
    private void updateItem(int id,String subTitle){
        ZrMeNormalItemView itemView = findViewById(id);
        itemView.setSubTitle(subTitle);
    }

    View.OnClickListener normalItemClickListener = view -> {
        switch (view.getId()){
            case R.id.item_as_grxx:
                sendTo(Consts.MeOperateTypeEnum.PERSONAL_INFORMATION,"zwc.com.cloverstudio.app.jinxiaoer.action.PersonalInformationActivity",
                        getString(R.string.zr_nav_title_personal_information));
                break;

            case R.id.item_as_qyxx:
                sendToCompanyInfo();
                break;

            case R.id.item_as_glsj:
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.ChangePhoneActivity",getString(R.string.zr_nav_title_bind_phone));
                break;

            case R.id.item_as_mmsz:
                // The password row reuses the forgot password screen under its own title.
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.ForgetPwdActivity","密码设置");
                break;

            case R.id.item_as_xxtssz:
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.NoticeSettingActivity","消息推送设置");
                break;
            case R.id.item_as_yjfk:
                // Feedback opens no page; it only shows the service-not-open hint.
                showToast(getString(R.string.error_hint_serve_not_open));
                break;
            case R.id.item_as_qkhc:
                showClearCacheDialog();
                break;
            case R.id.item_close_account:
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.AccountCloseActivity","注销账号");
                break;

            case R.id.item_as_gy:
                startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.AboutActivity","关于");
                break;


            default:break;
        }
    };

    private void sendToCompanyInfo(){
        //需要先判断用户登录角色缓存到控制信息中的企业信息状态
        Map<String, OperateInfo> dataMap = getCache4TypeAndUrl();


        // Expects companyStatus in the memory cache as an integer string; Integer.parseInt throws
        // NumberFormatException if it is missing or not numeric. Unverified and failed statuses
        // stop here with a toast, and every other status goes on to look up the url.
        int status = Integer.parseInt(getCacheDataInMemory("companyStatus"));
        if(status==Consts.CompanyStatusEnum.UN_CERTIFICATION.getVal()){
            showToast(getString(R.string.error_hint_company_un_certification));
        }else  if(status==Consts.CompanyStatusEnum.CERTIFICATION_FAILED.getVal()){
            showToast(getString(R.string.error_hint_company_failure_certification));
        }
        else{
            // An empty operate map means no urls were cached at all. It gets its own message,
            // separate from a map that lacks the company entry.
            if(dataMap.size()>0){
                // The operate info map is keyed by the operate type value written as a string; a map
                // without the company information entry gives no url.
                OperateInfo info = dataMap.get(String.valueOf(Consts.MeOperateTypeEnum.COMPANY_INFORMATION.getVal()));
                String url = info == null ? null : info.getUrl();
                if(url!=null){
                    // Example: a cached url ending in /company becomes /company?token= followed by
                    // the current login token.
                    url+="?token="+getToken();
                    Bundle bundle = new Bundle();
                    bundle.putString("data",url);
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.MyFunctionDetailActivity", getString(R.string.zr_nav_title_company_information), bundle);
                }else{
                    showToast("未有找到相关的企业信息");
                }
            }else{
                showToast("前往企业信息页面,操作失败，无法获取对应的请求地址");
            }
        }

    }

    /**
     * 携带操作类型跳转至指定页面
     */
    private void sendTo(Consts.MeOperateTypeEnum val,String targetActivityString, String title){
        Bundle bundle = new Bundle();
        // The operate type goes into the bundle as an int under "data", next to the page title.
        bundle.putInt("data",val.getVal());
        startActivityBy(targetActivityString,title, bundle);

    }

    private void showClearCacheDialog(){
        // Of the two callbacks, only the second runs clearCache.
        showAlertDialog("温馨提示", getString(R.string.zr_clear_cache_dialog_msg)
                ,  "确定", "取消", () -> {

        }, () -> clearCache());
    }

    /**
     * Deletes the two WebView database files by name and all data held by WebStorage. The success
     * toast shows without checking any result.
     */
    private void clearCache(){
        DataCleanUtil.cleanDatabaseByName(this, "webviewCache.db");
        DataCleanUtil.cleanDatabaseByName(this, "webview.db");
        WebStorage.getInstance().deleteAllData();
        showToast("清除成功");

    }

    private void showSettingDialog(){
        showAlertDialog("温馨提示", getString(R.string.zr_account_setting_dialog_msg)
                ,  "前往设置", "取消", () -> {

        }, () -> toSystemSettingPage());
    }

    private void toSystemSettingPage(){
        printLog(Build.VERSION.SDK_INT);
        // Picks a settings screen by API level. Levels 21 to 27 open the app notification settings
        // with package and uid extras. Level 19 opens the app details page. Level 28 and above
        // also open app details, because 24 to 27 are already taken by the first branch. Level 20
        // and levels below 19 start nothing.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP &&android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.O_MR1){
            Intent i = new Intent();
            i.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            i.putExtra("app_package", getPackageName());
            i.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(i);
        }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(localIntent);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(localIntent);
        }
    }
    @Override
    public int getView() {
        return R.layout.activity_zr_account_setting;
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }
}
