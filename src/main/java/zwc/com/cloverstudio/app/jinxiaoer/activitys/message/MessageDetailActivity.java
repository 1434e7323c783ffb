/*
 * Hosts a bundled HTML page from the app's assets in a WebView with JavaScript on, and exposes an
 * AndroidJsInterface object to the page under the name androidJsInterface. The page can call
 * verifyLogin to open the login screen when no user is logged in. It can call pushMontior to ask
 * the server for a URL tied to the selected city, and then open the risk search web screen with
 * that URL and company details. javaCallJs and javaCallJs2 run page functions on the UI thread.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import zwc.com.cloverstudio.app.corelibs.utils.GsonTool;
import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;
import zwc.com.cloverstudio.app.jinxiaoer.core.CacheTool;
import zwc.com.cloverstudio.app.jinxiaoer.entity.location.CityItem;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.me.GetMyByAreaIdAndTypeResp;
import zwc.com.cloverstudio.app.jinxiaoer.utils.SystemUtils;

public class MessageDetailActivity extends BaseActivity{

    WebView mWebView;



    @Override
    public int getView() {
        return R.layout.activity_zr_message_detail;
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface can be called from the page, so the javaCallJs
        // methods are reachable from Java alone.
        mWebView.addJavascriptInterface(androidJsInterface(),"androidJsInterface");
        // 支持自定义一些js的弹出框效果
        mWebView.setWebChromeClient(new WebChromeClient(){
        });
        // 这个是去加载是本地路径
        mWebView.loadUrl("file:///android_asset/www/demo.html");
    }

    /**
     * Starts login with request code 20001 only when the stored user name is empty;
     * hander4ActivityResult is empty, so the result is not used.
     */
    private void openLoginActivity() {
        String loginUserName = getLoginUserName();
        if(TextUtils.isEmpty(loginUserName)) {
            startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.LoginActivity",getString(R.string.zr_login_nav_title),new Bundle(),20001);
        }
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }

    //定义与JS交互的AndroidJs类
    class AndroidJsInterface {
        /**
         * WebView runs bridge calls on its own thread, not the UI thread. Both overloads return
         * "success" whether or not login was opened.
         */
        @JavascriptInterface
        public String verifyLogin(String data){
            System.out.println(data);
            openLoginActivity();
            return "success";
        }


        @JavascriptInterface
        public String verifyLogin(){
            openLoginActivity();
            return "success";
        }

        @JavascriptInterface
        public String pushMontior(String json){
            // Parses the page's JSON into a raw map; the "url", "comId" and "comName" keys are
            // read later inside the response callback.
            HashMap map = GsonTool.getObjFromJson(json,HashMap.class);
            //需要调前置，拿到登录地市之后再进行跳转
            CityItem selectedCity = CacheTool.getInstance().getSelectedCity();
            Map<String,String> params = new HashMap<>();
            // The selected city's id plus two constant values form the request.
            params.put("areaId",selectedCity.getId()+"");
            params.put("type","12");
            params.put("userSourceType","1");
            // The request is asynchronous: the method returns "success" before the reply comes,
            // and the failure callback does nothing.
            httpPostAsyncWithAppHead("https://app-server.example/app/app/getMyByAreaIdAndType", params, null, res ->{
                SystemUtils.log(res);
                hander4JsonResult(res, GetMyByAreaIdAndTypeResp.class, result -> {
                    // A failed reply, or one without a URL, shows the server message as a toast
                    // and opens nothing.
                    if (!result.isRequestSuccess() || result.getUrl() == null) {
                        showToast(result.getMsg());
                        return;
                    }
                    Bundle bundle = new Bundle();
                    String originUrl = (String)map.get("url");
                    if(originUrl!=null&&!originUrl.isEmpty()) {
                        // Only the query of the page URL is kept and appended to the server URL,
                        // e.g. "page.html?x=1&y=2" gives result URL + "?x=1&y=2". With no '?',
                        // the server URL is used as it is.
                        int i = originUrl.indexOf("?");
                        bundle.putString("data", result.getUrl()+(i<0?"":"?"+originUrl.substring(i+1)));
                    }
                    // Company id and name pass from the page JSON into the bundle without change.
                    bundle.putString("demand_detail_comid",(String)map.get("comId"));
                    bundle.putString("demand_detail_comname",(String)map.get("comName"));
                    bundle.putBoolean("uncheck_member",true);
                    startActivityBy("zwc.com.cloverstudio.app.jinxiaoer.action.WebRiskSearckActivity",bundle);
                });
            },res -> {

            });
            return "success";
        }

        public void javaCallJs(){
            // WebView must be used on the UI thread, hence runOnUiThread, since these may be
            // called from other threads.
            MessageDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript: callFromJava()");
                }
            });
        }

        public void javaCallJs2(){
            MessageDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same as javaCallJs, but passes one fixed string argument to the page
                    // function.
                    mWebView.loadUrl("javascript: callFromJava('param-from-java')");
                }
            });
        }
    }

    private Object androidJsInterface(){
        // Builds a new bridge object; initView calls this once when registering it.
        return new AndroidJsInterface();
    }
}
