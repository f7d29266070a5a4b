/*
 * Robolectric tests for WebViewActivity opened on a fixed link through open(), which starts the
 * host app, builds and sets up the activity with the link extra and drains the main looper. They
 * check what the page loads and which JavaScript bridges it exposes, how WebViewUrlClient routes
 * URLs by scheme, and how openApp finds installed apps, reading started intents from the
 * ShadowActivity queue. The IronSource banner manager's container is expected to follow this
 * activity while it lives and return to MiniGameSdk.activity after destroy.
 */
package com.tallanex.minicloudsdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.tallanex.minicloudsdk.MiniGameSdk;
import com.tallanex.minicloudsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.Map;

import app.webview.WebViewUrlClient;
import vip.minigame.idledino.HostApp;
import vip.minigame.idledino.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String LINK = "https://m.minigame.example/play/dino-run";

    /**
     * Starts the host app first so MiniGameSdk is set up before the activity runs; setup takes the
     * activity through create, start and resume.
     */
    private static ActivityController<WebViewActivity> open() {
        Intent intent = new Intent(HostApp.start(), WebViewActivity.class).putExtra("link", LINK);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        HostApp.idle();
        return controller;
    }

    @Test
    public void linkLoadsWithBothBridgesAndTheBannerMovesInAndBack() {
        ActivityController<WebViewActivity> controller = open();
        WebViewActivity activity = controller.get();
        assertEquals(LINK, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertSame(activity.adBridge, shadowOf(activity.webView).getJavascriptInterface("AdInteractive"));
        assertSame(activity.openAppBridge, shadowOf(activity.webView).getJavascriptInterface("OpenAppInterface"));
        assertSame(activity, MiniGameSdk.ironSourceBannerManager.container.getContext());

        // Calling the bridge object directly stands in for page JavaScript; after idling, the
        // banner layout is expected inside the container.
        activity.adBridge.showBannerAd();
        HostApp.idle();
        assertSame(MiniGameSdk.ironSourceBannerManager.container, MiniGameSdk.ironSourceBannerManager.bannerLayout.getParent());

        // With history available, back goes back one page in the WebView and leaves the activity
        // open.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // The back text view finishes the activity even though the WebView can still go back.
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
        // The container is only expected back on MiniGameSdk.activity after destroy has run.
        controller.pause().stop().destroy();
        assertSame(MiniGameSdk.activity, MiniGameSdk.ironSourceBannerManager.container.getContext());
    }

    @Test
    public void urlsAreRoutedByScheme() {
        WebViewActivity activity = open().get();
        ShadowActivity shadow = shadowOf(activity);
        // A separate client bound to the activity, so routing is tested without the page loading
        // anything.
        WebViewUrlClient client = new WebViewUrlClient(activity);

        // True means the WebView does not load the URL itself; each started intent is popped from
        // the shadow's queue, so every check consumes exactly one start.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("minigamejump://game/7")));
        assertEquals(Uri.parse("minigamejump://game/7"), shadow.getNextStartedActivity().getData());

        // http(s) to the meta-data host and path also opens outside, and always loads in the page
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://m.minigame.example/open")));
        assertEquals(Uri.parse("https://m.minigame.example/open"), shadow.getNextStartedActivity().getData());
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://m.minigame.example/play/x")));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://other.example/open")));
        // Null here proves the two calls above started nothing, since the earlier reads had
        // emptied the queue.
        assertNull(shadow.getNextStartedActivity());

        // An intent: URL is parsed into an intent carrying the package named in the URL and the
        // browsable category.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                request("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end")));
        Intent parsed = shadow.getNextStartedActivity();
        assertEquals("com.example.scanner", parsed.getPackage());
        assertTrue(parsed.hasCategory(Intent.CATEGORY_BROWSABLE));

        assertFalse(activity.isFinishing());
        // A market: link is handed to an outside app and also finishes this activity, which was
        // still open just before.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("market://details?id=com.example.game")));
        assertEquals("market", shadow.getNextStartedActivity().getData().getScheme());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openAppLaunchesOnlyAnInstalledApp() {
        WebViewActivity activity = open().get();
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // Registers an activity with a MAIN and LAUNCHER filter so the package counts as an
        // installed, launchable app.
        packageManager.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(game, launcher);

        // Empty, null and uninstalled package names are each expected to start nothing.
        activity.openAppBridge.openApp("");
        activity.openAppBridge.openApp(null);
        activity.openAppBridge.openApp("com.example.missing");
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.openAppBridge.openApp("com.example.game");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(game, started.getComponent());
    }

    private static WebResourceRequest request(String url) {
        // A fixed main-frame GET with a gesture and no headers, so only the URL varies between
        // routing checks.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
