/*
 * Relays IronSource banner callbacks into the shared IronSourceBannerManager. A successful load
 * resets the retry counter, marks the banner loaded and showing, makes the container transparent
 * and posts the manager's bannerViewWaiter, which ends by hiding the banner. A failed load marks
 * it unloaded and triggers a bounded reload. Clicks, screen open and screen close go to the
 * manager's AdStatusListener as banner events.
 */
package app.ads.banner;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.tallanex.minicloudsdk.ad.MiniGameAdType;
import com.tallanex.minicloudsdk.utils.LogUtils;

public class BannerEventForwarder implements BannerListener {
    private static final String TAG = "MiniGameSdk";

    public final IronSourceBannerManager manager;

    public BannerEventForwarder(IronSourceBannerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBannerAdLoaded() {
        IronSourceBannerManager.setBannerLoaded(manager, true);
        manager.bannerRetryAttempt = 0;
        // Marked showing so that the hideBanner run by bannerViewWaiter passes its isBannerShow
        // check and actually detaches the new view.
        IronSourceBannerManager.setBannerShowing(manager, true);
        LogUtils.d(TAG, "IronSource onBannerAdLoaded");
        // Transparency keeps the new banner invisible until reattachBanner restores alpha 1 on an
        // explicit showBanner.
        manager.container.setAlpha(0f);
        manager.container.post(manager.bannerViewWaiter);
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError errorInfo) {
        LogUtils.e(TAG, "IronSource onBannerAdLoadFailed errorInfo:" + errorInfo.toString());
        IronSourceBannerManager.setBannerLoaded(manager, false);
        // Up to five retries in a row; onBannerAdLoaded resets the counter.
        if (manager.bannerRetryAttempt < 5) {
            manager.bannerRetryAttempt++;
            // A null placement makes loadBanner reload the current bannerLayout directly, with no
            // placement cap check.
            manager.loadBanner(null);
        }
    }

    @Override
    public void onBannerAdClicked() {
        LogUtils.d(TAG, "IronSource onBannerAdClicked");
        IronSourceBannerManager.notifyAdClicked(manager, MiniGameAdType.AD_TYPE_BANNER);
    }

    @Override
    public void onBannerAdScreenPresented() {
        LogUtils.d(TAG, "IronSource onBannerAdScreenPresented");
        IronSourceBannerManager.notifyAdOpened(manager, MiniGameAdType.AD_TYPE_BANNER);
    }

    @Override
    public void onBannerAdScreenDismissed() {
        LogUtils.d(TAG, "IronSource onBannerAdScreenDismissed");
        IronSourceBannerManager.notifyAdClosed(manager, MiniGameAdType.AD_TYPE_BANNER);
    }

    @Override
    public void onBannerAdLeftApplication() {
        LogUtils.d(TAG, "IronSource onBannerAdLeftApplication");
    }
}
