/*
 * Robolectric tests of the IronSource side as MiniGameSdk.init sets it up. They cover banner
 * attach and detach, consent metadata, banner gravity, the load retry cap, interstitial and
 * rewarded events, and the errors reported when IronSource is not initialized. The tests read and
 * set IronSource's public state, such as appKey, metaData, interstitialReady and
 * interstitialListener, to check and steer the SDK. HostApp.idle is called between an action and
 * the checks on its result.
 */
package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.tallanex.minicloudsdk.MiniGameSdk;
import com.tallanex.minicloudsdk.config.platform.PlatformIronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vip.minigame.idledino.HostApp;
import vip.minigame.idledino.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdsTest {

    @Test
    public void loadedBannerStaysOffScreenUntilShownAndHidesAgain() {
        HostApp.start();
        IronSourceBannerManager manager = MiniGameSdk.ironSourceBannerManager;
        // Loaded at start, yet not attached to any parent until showBanner is called.
        assertTrue(manager.isBannerLoaded);
        assertNull(manager.bannerLayout.getParent());

        MiniGameSdk.showBanner();
        HostApp.idle();
        assertSame(manager.container, manager.bannerLayout.getParent());
        // Alpha 1 means the container is fully visible once the banner is shown.
        assertEquals(1f, manager.container.getAlpha(), 0f);

        MiniGameSdk.hideBanner();
        HostApp.idle();
        assertNull(manager.bannerLayout.getParent());
    }

    @Test
    public void initSendsTheConfiguredConsentFlagsOnly() {
        HostApp.start();
        // The key comes from the bundled config's ironsource.appkey.
        assertEquals("idledino-example-key", IronSource.appKey);
        assertEquals("true", IronSource.metaData.get("AdMob_TFUA"));
        assertEquals("0", IronSource.metaData.get("Pangle_COPPA"));
        assertEquals("ALL", IronSource.metaData.get("Facebook_IS_CacheFlag"));
        // An absent key here shows that a flag left unconfigured adds no metadata entry at all.
        assertFalse(IronSource.metaData.containsKey("UnityAds_coppa"));
    }

    @Test
    public void bannerGravityTopPinsToTopAndAnythingElseToBottom() {
        HostApp.start();
        IronSourceBannerManager manager = MiniGameSdk.ironSourceBannerManager;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) manager.container.getLayoutParams();
        // With the bundled config, the container is pinned to the parent's bottom and its top is
        // left unset.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.bottomToBottom);
        assertEquals(ConstraintLayout.LayoutParams.UNSET, params.topToTop);

        manager.bannerGravity = "top";
        // setupBanner(null) rebuilds the banner in the activity given to init, picking up the
        // changed gravity.
        manager.setupBanner(null);
        params = (ConstraintLayout.LayoutParams) manager.container.getLayoutParams();
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.topToTop);
        assertEquals(ConstraintLayout.LayoutParams.UNSET, params.bottomToBottom);
    }

    @Test
    public void failedLoadsRetryAtMostFiveTimesInARow() {
        HostApp.start();
        IronSourceBannerManager manager = MiniGameSdk.ironSourceBannerManager;
        BannerEventForwarder forwarder = new BannerEventForwarder(manager);
        // As after a shown interstitial
        IronSource.interstitialReady = false;
        // Seven paired failures, two more than the cap, check that both retry counters stop at 5.
        for (int i = 0; i < 7; i++) {
            forwarder.onBannerAdLoadFailed(new IronSourceError(1, "no fill"));
            IronSource.interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(1, "no fill"));
        }
        assertEquals(5, manager.bannerRetryAttempt);
        assertEquals(5, manager.intersRetryAttempt);
        // The retried loads went through
        HostApp.idle();
        assertTrue(manager.isBannerLoaded);
        assertTrue(IronSource.isInterstitialReady());

        // A failure later in the session is retried again
        IronSource.interstitialReady = false;
        forwarder.onBannerAdLoadFailed(new IronSourceError(1, "no fill"));
        IronSource.interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(1, "no fill"));
        HostApp.idle();
        assertTrue(manager.isBannerLoaded);
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void interstitialIsReloadedAfterItClosesAndRewardedVideoRewards() {
        HostApp.start();
        // Each show is followed by idle, so its open, close and reward events have been reported
        // before the checks.
        MiniGameSdk.showInterstitial();
        HostApp.idle();
        MiniGameSdk.showRewardedVideo();
        HostApp.idle();

        List<String> reported = HostApp.reported();
        assertTrue(reported.toString(), reported.contains("onAdOpened AD_TYPE_INTERSTITIAL"));
        assertTrue(reported.toString(), reported.contains("onAdClosed AD_TYPE_INTERSTITIAL"));
        // The rewarded event's text includes the placement's toString, here "placement name:
        // default".
        assertTrue(reported.toString(), reported.contains("onAdRewarded AD_TYPE_REWARDED_VIDEO placement name: default"));
        // Being ready again after closing shows that the interstitial was reloaded.
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void showWithoutAnInitializedIronSourceReportsTheAdType() {
        MainActivity activity = HostApp.start();
        IronSourceBannerManager manager = new IronSourceBannerManager();
        // A manager built from a config holding only an appkey replaces the SDK's manager, so the
        // show calls below check this one.
        manager.init(activity, activity, activity, new Gson().fromJson("{\"appkey\":\"\"}", PlatformIronSource.class));
        MiniGameSdk.ironSourceBannerManager = manager;

        MiniGameSdk.showBanner();
        MiniGameSdk.showInterstitial();
        MiniGameSdk.showRewardedVideo();

        List<String> reported = HostApp.reported();
        // The banner reports uninitialized while the other two report unready, matching the texts
        // in MiniGameSdk.
        assertTrue(reported.toString(), reported.contains("onAdShowError AD_TYPE_BANNER IronSource uninitialized"));
        assertTrue(reported.toString(), reported.contains("onAdShowError AD_TYPE_INTERSTITIAL interstitial unready"));
        assertTrue(reported.toString(), reported.contains("onAdShowError AD_TYPE_REWARDED_VIDEO rewarded video unready"));
    }
}
