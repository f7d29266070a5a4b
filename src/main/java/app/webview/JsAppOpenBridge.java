/*
 * Declares the one request a page can make through this bridge: opening an app by its package
 * name.
 */
package app.webview;

/**
 * The page's "OpenAppInterface" object in WebViewActivity.
 */
public interface JsAppOpenBridge {

    void openApp(String packageName);
}
