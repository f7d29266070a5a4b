/*
 * Steers WebView navigation by URL scheme for a WebViewActivity. Custom and store schemes go to
 * the activity's openUri, intent: links become a browsable Intent that is started directly, and
 * web links are still loaded in the WebView.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallanex.minicloudsdk.utils.LogUtils;
import com.tallanex.minicloudsdk.web.WebViewActivity;

import java.net.URISyntaxException;

public class WebViewUrlClient extends WebViewClient {

    public final WebViewActivity activity;

    public WebViewUrlClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtils.d("MiniGameSdk", "WebViewActivity onPageStarted url:" + url);
    }

    /**
     * Returning true stops the WebView from loading the URL, and false lets it load; schemes not
     * listed return false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Uri url = request.getUrl();

        String protocol = url.getScheme();
        String host = url.getHost();
        String path = url.getPath();

        switch (protocol) {
            case "minigamejump":
                WebViewActivity.openUri(activity, url);
                return true;

            case "market":
                WebViewActivity.openUri(activity, url);
                activity.finish();
                return true;

            case "https":
            case "http":
                // openUri is called only when both host and path are non-empty and found in the
                // activity's metaDataHost and metaDataPath. False is returned either way, so the
                // WebView loads the page as well.
                boolean isHostValid = !TextUtils.isEmpty(host) && activity.metaDataHost.contains(host);
                boolean isPathValid = !TextUtils.isEmpty(path) && activity.metaDataPath.contains(path);
                if (isHostValid && isPathValid) {
                    WebViewActivity.openUri(activity, url);
                }
                return false;

            case "intent":
                String intentUri = url.toString();
                if (intentUri.contains("S.browser_fallback_url")) {
                    // This cut is unused: the parsed intent's extra gives the fallback URL
                    intentUri.substring(intentUri.indexOf("S.browser_fallback_url"), intentUri.indexOf(";end"));
                }
                String fallbackUrl = null;
                try {
                    // With the component and selector cleared and the browsable category added,
                    // the intent resolves only through its action, data and categories, never to a
                    // named class.
                    Intent intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // The fallback is read before startActivity so it is still set in the catch
                    // when no app handles the intent. If parseUri fails, it stays null and nothing
                    // is loaded.
                    fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    activity.startActivity(intent);
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    e.printStackTrace();
                    if (fallbackUrl != null) {
                        webView.loadUrl(fallbackUrl);
                    }
                }
                // True for every intent: outcome, so the WebView never loads the intent: URL
                // itself.
                return true;
        }

        return false;
    }
}
