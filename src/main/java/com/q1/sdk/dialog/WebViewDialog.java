/*
 * Shows a web page in a side panel. initView calls setupWindow for the left-aligned, tap-to-close
 * layout, sizes the back button by orientation and simulator, then configures and loads the
 * WebView. All cookies are cleared before the first request, which carries the user service token
 * in a "q1-passport-session" header. Links the page navigates to are loaded in the same WebView,
 * and back returns to the dialog below through onBackClicked.
 */
package com.q1.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.q1.sdk.R;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.HashMap;

/**
 * H5 网页弹窗
 */

public class WebViewDialog extends BaseDialog {

    private int backPadding;
    private WebView webView;
    private ImageView backButton;

    private String url;

    public WebViewDialog(String url) {
        // Assigned after BaseDialog's constructor has run; initView, which reads it, runs only
        // later, on attach.
        this.url = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_webview;
    }

    @Override
    protected void initView() {
        setupWindow();
        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.iv_back);
        // isPortrait is true in portrait. In portrait the back padding is 15 dp, or 18 dp when the
        // device is a simulator. In landscape it is always 12 dp.
        Boolean isPortrait= SdkController.getInstance().getActivity().getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT;
        if (!SdkController.getInstance().isSimulator()) {
            if (isPortrait) {
                backPadding = (int) getContext().getResources().getDimension(R.dimen.q1_dp_15);
            } else {
                backPadding = (int) getContext().getResources().getDimension(R.dimen.q1_dp_12);
            }
        }else{
            if (isPortrait) {
                backPadding = (int) getContext().getResources().getDimension(R.dimen.q1_dp_18);
            } else {
                backPadding = (int) getContext().getResources().getDimension(R.dimen.q1_dp_12);
            }
        }
        // Left padding is fixed at 12 dp, and backPadding sets the top, right and bottom.
        backButton.setPadding((int) getContext().getResources().getDimension(R.dimen.q1_dp_12), backPadding, backPadding, backPadding);
        backButton.setImageResource(R.mipmap.icon_left_back);
        backButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View view) {
                onBackClicked();
            }
        });
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // WebView 需要 JavaScript 支持
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
        // 背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Enable responsive layout
        webView.getSettings().setLoadWithOverviewMode(true);
        // Zoom out if the content width is greater than the width of the viewport
        webView.getSettings().setUseWideViewPort(true);
        // 设置是否支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        webView.getSettings().setDisplayZoomControls(false);

        // Pages see the default user agent followed by ";Q1SDK/" and the app's package name.
        String userAgent = webView.getSettings().getUserAgentString() + ";Q1SDK/" + getContext().getPackageName();
        webView.getSettings().setUserAgentString(userAgent);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 禁止使用DB
        webView.getSettings().setDatabaseEnabled(false);

        // 禁止访问文件缓存
        webView.getSettings().setAppCacheEnabled(false);
        // 缓存策略：默认
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        // 设置 WebView 可以使用 window.open() 打开
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setSupportMultipleWindows(true);

        // These headers go only to the initial loadUrl call below. Pages loaded later through
        // shouldOverrideUrlLoading are requested without them.
        HashMap<String, String> headerParams = new HashMap<>();

        // 设置浏览器
        webView.setWebChromeClient(new WebChromeClient());

        // The token is read once per setup, when the dialog attaches.
        String userSid = ServiceLocator.getUserService().getToken();
        headerParams.put("q1-passport-session", userSid);

        Q1LogUtils.d("url:" + url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigations reported here are loaded again in this WebView through loadUrl.
                // Returning true tells the WebView the load was handled.
                view.loadUrl(url);
                return true;
            }
        });
        // Cookies are cleared right before the load, so the page starts without cookies from
        // earlier sessions and has only the session header.
        clearCookies();
        webView.loadUrl(url, headerParams);
    }

    // 清除Cookies
    public void clearCookies() {
        // CookieSyncManager.createInstance is required on older Android versions before
        // CookieManager can be used. removeAllCookie clears all WebView cookies of the app, not
        // only this page's.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
