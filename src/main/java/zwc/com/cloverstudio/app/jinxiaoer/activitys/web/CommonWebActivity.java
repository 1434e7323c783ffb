/*
 * Shows one web page below the navigation bar, taken from the "data" extra. With no extras or an
 * empty URL, the web view is hidden and a notice that the feature is still being built is shown.
 * Otherwise JavaScript and DOM storage are turned on before the page loads.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zwc.com.cloverstudio.app.jinxiaoer.R;
import zwc.com.cloverstudio.app.jinxiaoer.base.BaseActivity;

/**
 * 通用网页: 在导航标题下加载 data 传入的网址; 没有网址时提示功能正在建设中.
 * CommonWebActivity、MyFunctionDetailActivity、WebRiskSearckActivity、AppShareActivity、DevelopingActivity 都打开此页.
 */
public class CommonWebActivity extends BaseActivity {

    @Override
    public int getView() {
        return R.layout.activity_zr_common_web;
    }

    @Override
    public void initView() {
        WebView webView = findViewById(R.id.web_view);
        Bundle bundle = getIntent().getExtras();
        // No extras at all is handled the same way as a missing URL.
        String url = bundle == null ? null : bundle.getString("data");
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
            findViewById(R.id.tv_web_developing).setVisibility(View.VISIBLE);
            // Returning early skips all web view setup.
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 页面内的链接在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void hander4ActivityResult(int requestCode, Intent data) {

    }
}
