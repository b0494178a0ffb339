/*
 * Loads one web page in a WebView with JavaScript on. With isLive true it loads the caller's
 * good_url; otherwise it loads the store page made by appending supplier_id to the store details
 * address. The back button steps back through the WebView's history before it closes the screen.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.http.HttpUrl;
import com.brivilio.cotton.widget.TopNavigationBar;

/**
 * 网页：商家的店铺(supplier_id)，或直播间商品的页面(isLive为true时的good_url)
 */
public class StoreActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener {
    private static final String TAG = StoreActivity.class.getSimpleName();
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // There is no null check, so this screen needs the intent to carry an extras bundle.
        Bundle bundle = getIntent().getExtras();
        TopNavigationBar topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setTitle(bundle.getString("title", ""));
        // Missing values default to empty. For example, isLive with no good_url leaves an empty
        // address.
        String url = bundle.getBoolean("isLive", false) ? bundle.getString("good_url", "")
                : HttpUrl.STORE_DETAILS + bundle.getString("supplier_id", "");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面里的链接仍在这里打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onLeftBtnClicked() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
