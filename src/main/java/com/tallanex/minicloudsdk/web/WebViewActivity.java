/*
 * Shows a WebView that loads the URL passed in the "link" extra, and passes the activity's resume,
 * pause and destroy steps on to MiniGameSdk. Page script reaches native code through two
 * JavaScript objects. "AdInteractive" shows rewarded, interstitial and banner ads or hides the
 * banner, and "OpenAppInterface" launches another installed app by package name. onCreate reads
 * two manifest meta-data strings into public fields before the first page load. The back key steps
 * through WebView history before it leaves the activity.
 */
package com.tallanex.minicloudsdk.web;

import app.webview.JsAdBridge;
import app.webview.JsAppOpenBridge;
import app.webview.WebViewUrlClient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tallanex.minicloudsdk.MiniGameSdk;
import com.tallanex.minicloudsdk.R;
import com.tallanex.minicloudsdk.utils.AppInstallCheckUtils;
import com.tallanex.minicloudsdk.utils.LogUtils;

public class WebViewActivity extends Activity {

    /**
     * Assigned in onCreate; onBackPressed reads it, so the layout must contain R.id.web_view.
     */
    public WebView webView;
    /**
     * Starts as "" and is replaced in onCreate; Bundle.getString gives null when the manifest
     * lacks the key.
     */
    public String metaDataHost = "";
    public String metaDataPath = "";
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onResume() {
        super.onResume();
        MiniGameSdk.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MiniGameSdk.onPause();
    }

    @Override
    public void onDestroy() {
        // Passes null to undo the registration made in onCreate, and does so before the superclass
        // tears the activity down.
        MiniGameSdk.recreateBannerInActivity(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_web_view_activity);
        // Registers this activity with the SDK only after setContentView, so the inflated layout
        // already exists when the SDK receives it.
        MiniGameSdk.recreateBannerInActivity(this);
        // Null when the caller sent no "link" extra; the check before loadUrl then leaves the page
        // blank.
        String linkUrl = getIntent().getStringExtra("link");
        findViewById(R.id.tv_back).setOnClickListener(this::onBackClicked);
        webView = findViewById(R.id.web_view);

        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true); // 开启本地存储
        settings.setAllowContentAccess(true); // 允许webview加载本地资源
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // These names become global objects in page script, such as AdInteractive.showBannerAd();
        // only the @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(adBridge, "AdInteractive");
        webView.addJavascriptInterface(openAppBridge, "OpenAppInterface");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewUrlClient(this));
        // Runs before loadUrl, so both fields hold their meta-data values before the first page
        // starts loading.
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            metaDataHost = applicationInfo.metaData.getString("mini_game_host");
            metaDataPath = applicationInfo.metaData.getString("mini_game_path");
            LogUtils.d("MiniGameSdk", "WebViewActivity getHostFromMetaData metaDataHost:" + metaDataHost + ", metaDataPath" + metaDataPath);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            LogUtils.d("MiniGameSdk", "linkUrl:" + linkUrl);
            webView.loadUrl(linkUrl);
        }
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread, and each one
     * forwards straight to MiniGameSdk without arguments.
     */
    public final JsAdBridge adBridge = new JsAdBridge() {
        @JavascriptInterface
        public void showRewardedVideoAd() {
            MiniGameSdk.showRewardedVideo();
        }

        @JavascriptInterface
        public void showInterstitialAd() {
            MiniGameSdk.showInterstitial();
        }

        @JavascriptInterface
        public void showBannerAd() {
            MiniGameSdk.showBanner();
        }

        @JavascriptInterface
        public void hideBannerAd() {
            MiniGameSdk.hideBanner();
        }
    };

    public final JsAppOpenBridge openAppBridge = new JsAppOpenBridge() {
        @JavascriptInterface
        public void openApp(String packageName) {
            // An empty name or an app that is not installed ends the call with nothing happening.
            if (!TextUtils.isEmpty(packageName) && AppInstallCheckUtils.checkInstallStatus(WebViewActivity.this, packageName)) {
                Intent intent = WebViewActivity.this.getPackageManager().getLaunchIntentForPackage(packageName);
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity.
                if (intent != null) {
                    // setFlags replaces any flags the launch intent already had, leaving only
                    // NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    };

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Starts whatever activity handles the URI in its own task; when none exists, the
     * ActivityNotFoundException is printed and the call simply returns.
     */
    public static void openUri(WebViewActivity activity, Uri appUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, appUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first, so the activity closes only from the first
        // page loaded.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
