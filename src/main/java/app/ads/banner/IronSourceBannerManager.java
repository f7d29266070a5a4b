/*
 * Sets up the IronSource mediation SDK for a host Activity and manages one banner view inside it.
 * init registers rewarded-video, interstitial, offerwall and impression listeners, copies
 * configured consent flags into IronSource metadata and initializes the SDK. It then starts an
 * interstitial load and builds the banner through setupBanner. The banner sits in a container
 * inflated over the Activity's content root. BannerEventForwarder reports load results back here,
 * and after each load bannerViewWaiter hides the banner so it stays off screen until showBanner.
 * showBanner and hideBanner flip isBannerShow at once and post the actual attach or detach to the
 * container's queue.
 */
package app.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.tallanex.minicloudsdk.MiniGameSdkInitCallback;
import com.tallanex.minicloudsdk.R;
import com.tallanex.minicloudsdk.ad.AdStatusListener;
import com.tallanex.minicloudsdk.ad.MiniGameAdType;
import com.tallanex.minicloudsdk.config.platform.IronSourceMediationParams;
import com.tallanex.minicloudsdk.config.platform.PlatformIronSource;
import com.tallanex.minicloudsdk.utils.LogUtils;

public class IronSourceBannerManager {
    private static final String TAG = "MiniGameSdk";

    /**
     * Set only by init after the app key check passes. isInitialized treats non-null as
     * initialized, and setupBanner falls back to it when no Activity is passed.
     */
    public Activity activity;
    public IronSourceBannerLayout bannerLayout;
    public AdStatusListener adStatusListener;
    /**
     * Shared by setupBanner and reattachBanner, so the banner is added with full width and wrapped
     * height every time.
     */
    public final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Replaced on each setupBanner by the banner_container of the newly inflated layout. Its
     * parent is the overlay root that a later setupBanner removes.
     */
    public FrameLayout container;
    /**
     * Read only by createBanner in setupBanner, so a change applies from the next setupBanner
     * call.
     */
    public ISBannerSize bannerSize = ISBannerSize.BANNER;
    public MiniGameSdkInitCallback initCallback;
    public int refreshInterval = 30;
    public long lastLoadTime = 0L;
    /**
     * Counts consecutive interstitial load failures for the retry cap in the interstitial
     * listener.
     */
    public int intersRetryAttempt = 0;
    /**
     * Counts consecutive banner load failures. It is incremented and reset by
     * BannerEventForwarder.
     */
    public int bannerRetryAttempt = 0;
    public boolean isBannerLoaded = false;
    /**
     * Overwritten from config in init before the first setupBanner. Only "top" pins the banner to
     * the top.
     */
    public String bannerGravity = "bottom";

    /**
     * Tells show and hide whether the banner is meant to be attached, so repeated calls post
     * nothing. Volatile makes writes from one thread visible to reads on another.
     */
    public volatile boolean isBannerShow = false;

    public void init(Activity activity, AdStatusListener listener, MiniGameSdkInitCallback initCallback,
                     PlatformIronSource ironSource) {
        // An empty or null app key returns before any field is set. isInitialized then stays
        // false, and later showBanner calls only report an error.
        String appKey = ironSource.getAppkey();
        if (TextUtils.isEmpty(appKey)) {
            LogUtils.e(TAG, "IronSourceHelper can not init IronSource appKey is null");
            return;
        }

        this.activity = activity;
        this.adStatusListener = listener;
        this.initCallback = initCallback;

        // 激励广告回调
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                LogUtils.d(TAG, "IronSource onRewardedVideoAdOpened");
                notifyAdOpened(IronSourceBannerManager.this, MiniGameAdType.AD_TYPE_REWARDED_VIDEO);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                LogUtils.d(TAG, "IronSource onRewardedVideoAdClosed");
                notifyAdClosed(IronSourceBannerManager.this, MiniGameAdType.AD_TYPE_REWARDED_VIDEO);
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                LogUtils.d(TAG, "IronSource onRewardedVideoAvailabilityChanged available:" + available);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                LogUtils.d(TAG, "IronSource onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                LogUtils.d(TAG, "IronSource onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                LogUtils.d(TAG, "IronSource onRewardedVideoAdRewarded placement:" + placement);
                if (adStatusListener != null) {
                    adStatusListener.onAdRewarded(MiniGameAdType.AD_TYPE_REWARDED_VIDEO, placement);
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError errorInfo) {
                LogUtils.d(TAG, "IronSource onRewardedVideoAdShowFailed errorInfo:" + errorInfo.toString());
                notifyAdShowError(MiniGameAdType.AD_TYPE_REWARDED_VIDEO, errorInfo.toString());
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                LogUtils.d(TAG, "IronSource onRewardedVideoAdClicked placement:" + placement);
                notifyAdClicked(IronSourceBannerManager.this, MiniGameAdType.AD_TYPE_REWARDED_VIDEO);
            }
        });

        // 插屏广告回调
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                LogUtils.d(TAG, "IronSource onInterstitialAdReady");
                intersRetryAttempt = 0;
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError errorInfo) {
                LogUtils.e(TAG, "IronSource onInterstitialAdLoadFailed errorInfo:" + errorInfo.toString());
                // Caps reloads at five in a row; onInterstitialAdReady resets the counter.
                if (intersRetryAttempt < 5) {
                    intersRetryAttempt++;
                    loadInterstitial();
                }
            }

            @Override
            public void onInterstitialAdOpened() {
                LogUtils.d(TAG, "IronSource onInterstitialAdOpened");
                notifyAdOpened(IronSourceBannerManager.this, MiniGameAdType.AD_TYPE_INTERSTITIAL);
            }

            @Override
            public void onInterstitialAdClicked() {
                LogUtils.d(TAG, "IronSource onInterstitialAdClicked");
                notifyAdClicked(IronSourceBannerManager.this, MiniGameAdType.AD_TYPE_INTERSTITIAL);
            }

            @Override
            public void onInterstitialAdClosed() {
                LogUtils.d(TAG, "IronSource onInterstitialAdClosed");
                // Preloads the next interstitial as soon as one closes. loadInterstitial skips the
                // request when one is already ready.
                loadInterstitial();
                notifyAdClosed(IronSourceBannerManager.this, MiniGameAdType.AD_TYPE_INTERSTITIAL);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                LogUtils.d(TAG, "IronSource onInterstitialAdShowSucceeded");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                LogUtils.e(TAG, "IronSource onInterstitialAdShowFailed errorInfo:" + error.toString());
                // A failed show also triggers a fresh load, so the next show attempt has a new ad
                // to use.
                loadInterstitial();
                notifyAdShowError(MiniGameAdType.AD_TYPE_INTERSTITIAL, error.toString());
            }
        });

        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public void onOfferwallAvailable(boolean isAvailable) {
                LogUtils.d(TAG, "IronSource onOfferWallAvailable available:" + isAvailable);
            }

            @Override
            public void onOfferwallOpened() {
                LogUtils.d(TAG, "IronSource onOfferWallOpened");
            }

            @Override
            public void onOfferwallShowFailed(IronSourceError error) {
                LogUtils.d(TAG, "IronSource onOfferWallShowFailed errorInfo:" + error);
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                LogUtils.d(TAG, "IronSource onOfferWallAdCredited credits:" + credits
                        + " totalCredits:" + totalCredits + " totalCreditsFlag:" + totalCreditsFlag);
                return false;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError error) {
                LogUtils.d(TAG, "IronSource onGetOfferWallCreditsFailed errorInfo:" + error.toString());
            }

            @Override
            public void onOfferwallClosed() {
                LogUtils.d(TAG, "IronSource onOfferWallClosed");
            }
        });

        IronSource.addImpressionDataListener(impressionData -> onImpressionData(impressionData));

        // Use the advertiser id as the IronSource user id
        String adId = IronSource.getAdvertiserId(this.activity);
        // A null or empty advertiser id leaves the IronSource user id unset.
        if (!TextUtils.isEmpty(adId)) {
            IronSource.setUserId(adId);
        }

        // Each network flag below is forwarded only when configured: a null Boolean or an empty
        // string leaves that metadata key untouched.
        IronSourceMediationParams mediationParams = ironSource.getMediation_params();
        // Adcolony
        Boolean isChildDirected = mediationParams.isIs_child_directed();
        if (isChildDirected != null) {
            IronSource.setMetaData("is_child_directed", String.valueOf(isChildDirected));
        }
        Boolean isAdColonyCoppa = mediationParams.isConsent_coppa_adcolony();
        if (isAdColonyCoppa != null) {
            IronSource.setMetaData("AdColony_COPPA", String.valueOf(isAdColonyCoppa));
        }
        // Applovin
        Boolean isAgeRestrictedUser = mediationParams.isConsent_age_restricted_applovin();
        if (isAgeRestrictedUser != null) {
            IronSource.setMetaData("AppLovin_AgeRestrictedUser", String.valueOf(isAgeRestrictedUser));
        }
        // Facebook
        String cache_flag = mediationParams.getFacebook_cache_flag();
        if (!TextUtils.isEmpty(cache_flag)) {
            IronSource.setMetaData("Facebook_IS_CacheFlag", cache_flag);
        }
        // AdMob
        Boolean tfcd = mediationParams.isConsent_coppa_admob();
        Boolean tfua = mediationParams.isConsent_gdpr_admob();
        String max_content_rating = mediationParams.getContent_rating_admob();
        if (tfcd != null) {
            IronSource.setMetaData("AdMob_TFCD", String.valueOf(tfcd));
        }
        if (tfua != null) {
            IronSource.setMetaData("AdMob_TFUA", String.valueOf(tfua));
        }
        if (!TextUtils.isEmpty(max_content_rating)) {
            IronSource.setMetaData("AdMob_MaxContentRating", max_content_rating);
        }
        // Pangle
        Boolean pangle_coppa = mediationParams.isConsent_coppa_pangle();
        if (pangle_coppa != null) {
            // Pangle receives "1" or "0", while the other Boolean flags are sent as "true" or
            // "false" through String.valueOf.
            IronSource.setMetaData("Pangle_COPPA", pangle_coppa ? "1" : "0");
        }
        // unity
        Boolean isUnityCoppa = mediationParams.isConsent_coppa_unityads();
        if (isUnityCoppa != null) {
            IronSource.setMetaData("UnityAds_coppa", String.valueOf(isUnityCoppa));
        }
        //yahoo
        Boolean isYahooCoppa = mediationParams.isConsent_coppa_yahoo();
        if (isYahooCoppa != null) {
            IronSource.setMetaData("Yahoo_COPPA", String.valueOf(isYahooCoppa));
        }

        // Adapter debug logging follows the same switch as this SDK's own debug logging.
        IronSource.setAdaptersDebug(LogUtils.isEnabledDebug());

        // IronSource SDK init
        IronSource.shouldTrackNetworkState(this.activity, true);
        IronSource.init(this.activity, appKey);

        if (LogUtils.isEnabledDebug()) {
            IntegrationHelper.validateIntegration(this.activity);
        }

        // The success callback fires as soon as IronSource.init returns, not on any SDK-side
        // completion event.
        if (this.initCallback != null) {
            this.initCallback.onIronSourceInitSuccess();
        }

        // Read before setupBanner so that the first banner already uses the configured gravity.
        bannerGravity = ironSource.getBanner_gravity();

        loadInterstitial();
        setupBanner(null);
    }

    public boolean isInitialized() {
        return activity != null;
    }

    /**
     * Requests an interstitial only when none is ready, so the close and failure handlers don't
     * reload a ready ad.
     */
    public void loadInterstitial() {
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
    }

    public void showBanner() {
        if (!isInitialized()) {
            LogUtils.e(TAG, "IronSource should init IronSource first");
            notifyAdShowError(MiniGameAdType.AD_TYPE_BANNER, "IronSource uninitialized");
            return;
        }

        LogUtils.d(TAG, "showBanner isBannerShow:" + isBannerShow);
        // Both are null until setupBanner has run, so a show before that is reported as an error
        // rather than queued.
        if (container == null || bannerLayout == null) {
            notifyAdShowError(MiniGameAdType.AD_TYPE_BANNER, "banner ad unready");
            return;
        }
        // The flag is set before posting, so a second showBanner before the post runs is a no-op.
        // reattachBanner then restores alpha and re-adds the view.
        if (!isBannerShow) {
            isBannerShow = true;
            container.post(() -> {
                reattachBanner();
            });
        }
    }

    public void hideBanner() {
        if (!isInitialized()) {
            LogUtils.e(TAG, "IronSource should init IronSource first");
            return;
        }

        LogUtils.d(TAG, "hideBanner isBannerShow:" + isBannerShow);
        // Hiding an already hidden banner returns silently, unlike showBanner's error reports.
        if (container == null || bannerLayout == null || !isBannerShow) {
            return;
        }

        // The flag flips synchronously, while the detach runs later on the container's message
        // queue.
        isBannerShow = false;

        container.post(() -> {
            removeBanner();
        });
    }

    public void setupBanner(Activity mainActivity) {
        // Detaches and destroys any earlier banner and its full-screen wrapper, so calling this
        // again does not leave two banner layouts loading.
        if (bannerLayout != null) {
            container.removeView(bannerLayout);
            IronSource.destroyBanner(bannerLayout);
            // The container's parent is the inflated overlay root. Removing it from its own parent
            // drops the old overlay from the content view.
            View oldBannerView = (View) container.getParent();
            ((ViewGroup) oldBannerView.getParent()).removeView(oldBannerView);
        }

        // init passes null, so the Activity given to init is used unless a caller supplies another
        // one.
        Activity currentActivity = mainActivity != null ? mainActivity : this.activity;
        // 1. Access to the parent container of all views
        FrameLayout rootContainer = currentActivity.findViewById(android.R.id.content);
        // 2. xml inflate layout
        View bannerView = LayoutInflater.from(currentActivity).inflate(R.layout.mini_game_banner_layout, null);
        // 3. Add banner view
        rootContainer.addView(bannerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // 4. make sure to init view
        container = bannerView.findViewById(R.id.banner_container);

        bannerLayout = IronSource.createBanner(currentActivity, bannerSize);
        // Every new layout gets its own forwarder bound to this manager, so callbacks update the
        // shared flags and counters here.
        bannerLayout.setBannerListener(new BannerEventForwarder(this));
        container.addView(bannerLayout, layoutParams);

        // The load starts before gravity is applied. Gravity only changes layout params and does
        // not affect the request.
        loadBanner(null);

        LogUtils.d(TAG, "IronSource setBannerGravity bannerGravity:" + bannerGravity);
        // The cast requires banner_container's parent in mini_game_banner_layout to be a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams bannerLayoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
        // For "top", the container is tied to the parent's top and its bottom constraint is
        // cleared. "bottom", null or any other string does the reverse.
        if ("top".equals(bannerGravity)) {
            bannerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            bannerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        } else {
            bannerLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            bannerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        container.setLayoutParams(bannerLayoutParams);
    }

    /**
     * A null or empty placement loads the current bannerLayout directly. A named placement loads
     * only when IronSource reports it uncapped; otherwise the call does nothing.
     */
    public void loadBanner(String placementName) {
        if (TextUtils.isEmpty(placementName)) {
            IronSource.loadBanner(bannerLayout);
        } else {
            if (!IronSource.isBannerPlacementCapped(placementName)) {
                IronSource.loadBanner(bannerLayout, placementName);
            }
        }
    }

    /**
     * Static setters used by BannerEventForwarder. Each returns the value it was given.
     */
    public static boolean setBannerLoaded(IronSourceBannerManager manager, boolean loaded) {
        manager.isBannerLoaded = loaded;
        return loaded;
    }

    public static boolean setBannerShowing(IronSourceBannerManager manager, boolean showing) {
        manager.isBannerShow = showing;
        return showing;
    }

    private void onImpressionData(ImpressionData impressionData) {
        LogUtils.d(TAG, "IronSource onImpressionSuccess impressionData:" + impressionData.toString());
    }

    /**
     * Only the banner is detached, and container and bannerLayout stay in place for a later
     * reattachBanner.
     */
    private void removeBanner() {
        container.removeView(bannerLayout);
    }

    private void reattachBanner() {
        // Removing first avoids the IllegalStateException that addView throws for a child that
        // already has a parent. Removing a view that is not a child does nothing.
        container.removeView(bannerLayout);
        // Alpha is 0 only after a fresh load set it, so the first show after a load makes the
        // banner visible.
        if (container.getAlpha() == 0f) {
            container.setAlpha(1f);
        }
        container.addView(bannerLayout, layoutParams);
    }

    /**
     * The notify helpers ignore a null listener, so events arriving before init, or after a failed
     * init, are dropped.
     */
    public static void notifyAdOpened(IronSourceBannerManager manager, MiniGameAdType adType) {
        AdStatusListener listener = manager.adStatusListener;
        if (listener != null) {
            listener.onAdOpened(adType);
        }
    }

    public static void notifyAdClosed(IronSourceBannerManager manager, MiniGameAdType adType) {
        AdStatusListener listener = manager.adStatusListener;
        if (listener != null) {
            listener.onAdClosed(adType);
        }
    }

    public static void notifyAdClicked(IronSourceBannerManager manager, MiniGameAdType adType) {
        AdStatusListener listener = manager.adStatusListener;
        if (listener != null) {
            listener.onAdClick(adType);
        }
    }

    public final void notifyAdShowError(MiniGameAdType adType, String errorMsg) {
        if (adStatusListener != null) {
            adStatusListener.onAdShowError(adType, errorMsg);
        }
    }

    // Waits until the banner view exists, then hides the freshly loaded banner
    public final Runnable bannerViewWaiter = new Runnable() {
        @Override
        public void run() {
            // A null banner view means the SDK has not yet built the inner view, so the check
            // repeats every 500 ms. If the view appears after 1200 ms, the checks at 0, 500 and
            // 1000 ms fail and the one at 1500 ms posts hideBanner to that view.
            if (bannerLayout.getBannerView() != null) {
                bannerLayout.getBannerView().post(() -> {
                    hideBanner();
                });
            } else {
                container.postDelayed(this, 500);
            }
        }
    };
}
