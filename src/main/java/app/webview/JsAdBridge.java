/*
 * Declares the four ad actions a web page can request through this bridge: rewarded video,
 * interstitial, and showing or hiding the banner.
 */
package app.webview;

/**
 * The page's "AdInteractive" object in WebViewActivity.
 */
public interface JsAdBridge {

    void showRewardedVideoAd();

    void showInterstitialAd();

    void showBannerAd();

    void hideBannerAd();
}
