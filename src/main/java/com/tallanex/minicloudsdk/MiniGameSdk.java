/*
 * Sets up the SDK's parts and fronts them through static state. init reads the bundled config,
 * then builds the IronSource banner manager, the cross-promotion helper and the float ad manager,
 * and last the GAID reporter with its HTTP client, handing each the host's callbacks. The host's
 * ad calls pass through here: each show checks that IronSource is initialized and the ad is ready,
 * and otherwise reports an error to the stored listener. init must run before the other methods,
 * and the host forwards its onResume and onPause.
 */
package com.tallanex.minicloudsdk;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.ironsource.mediationsdk.IronSource;
import com.tallanex.minicloudsdk.ad.AdStatusListener;
import com.tallanex.minicloudsdk.ad.MiniGameAdType;
import com.tallanex.minicloudsdk.config.MiniGameConfig;
import com.tallanex.minicloudsdk.config.platform.CrossPromotionGame;
import com.tallanex.minicloudsdk.utils.LogUtils;
import com.tallanex.minicloudsdk.utils.SpUtils;

import java.io.IOException;

import ad.crosspromotion.ui.CrossPromotionHelper;
import ad.crosspromotion.ui.GameIconCacheListener;
import app.ads.banner.IronSourceBannerManager;
import app.fenmenix.FenmeNixManager;
import app.gaid.GaidReporter;
import app.net.HttpClientHolder;
import okhttp3.OkHttpClient;

/**
 * The host game's entry point: init sets every part going from the bundled config. The managers
 * stay in the public fields below, so the host can call their show and hide methods.
 */
public class MiniGameSdk {
    private static final String TAG = "MiniGameSdk";

    /**
     * onResume and onPause pass this activity to IronSource, so they need init to have run first.
     */
    public static Activity activity;
    public static AdStatusListener adStatusListener;
    public static MiniGameConfig config;
    public static IronSourceBannerManager ironSourceBannerManager;
    public static CrossPromotionHelper crossPromotionHelper;
    public static FenmeNixManager fenmeNixManager;

    public static void init(Activity activity, MiniGameSdkInitCallback initCallback, AdStatusListener listener) {
        MiniGameSdk.activity = activity;
        adStatusListener = listener;
        // A missing or unreadable config file ends init here and leaves every manager null; the
        // show methods then report errors and hideBanner does nothing.
        try {
            config = MiniGameConfig.read(activity);
        } catch (IOException e) {
            LogUtils.e(TAG, "MiniGameSdk read config failed:" + e.getMessage());
            return;
        }

        ironSourceBannerManager = new IronSourceBannerManager();
        ironSourceBannerManager.init(activity, listener, initCallback, config.getIronsource());

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // All of the helper's fields are set before initDragView is called, including the screen
        // size taken from this activity's display metrics.
        crossPromotionHelper = new CrossPromotionHelper();
        crossPromotionHelper.activity = activity;
        crossPromotionHelper.config = config.getCross_promotion();
        crossPromotionHelper.games.addAll(config.getCross_promotion().getGames());
        crossPromotionHelper.adStatusListener = listener;
        crossPromotionHelper.initCallback = initCallback;
        crossPromotionHelper.screenWidth = metrics.widthPixels;
        crossPromotionHelper.screenHeight = metrics.heightPixels;
        crossPromotionHelper.initDragView();
        // Caches the icons, so the game list shows them at once
        for (CrossPromotionGame game : crossPromotionHelper.games) {
            // Loads go through the application context, so they are not tied to this activity's
            // lifecycle. Each listener is given the helper and its game.
            Glide.with(activity.getApplicationContext()).load(game.getIcon())
                    .listener(new GameIconCacheListener(crossPromotionHelper, game)).preload();
        }

        // The float ad manager gets the platform type, app key and per-ad params from the config;
        // fenmenix_params stays an empty list when its key is absent.
        fenmeNixManager = new FenmeNixManager();
        fenmeNixManager.init(activity, listener, initCallback, config.getFenmenix_type(),
                config.getFenmenix_app_key(), config.getFenmenix_params());

        // The reporter's static context, its instance and preferences, and the shared HTTP client
        // are all filled in before updateCountry and startGaidReport, the last two calls of init.
        GaidReporter.context = activity.getApplicationContext();
        GaidReporter.instance = new GaidReporter();
        GaidReporter.instance.prefs = new SpUtils(GaidReporter.context);
        HttpClientHolder.instance = new HttpClientHolder();
        HttpClientHolder.instance.client = new OkHttpClient();
        GaidReporter.updateCountry(config.isGaid_country_check());
        GaidReporter.startGaidReport();
    }

    /**
     * Forwards the host activity's lifecycle to IronSource, using the activity that init stored.
     */
    public static void onResume() {
        IronSource.onResume(activity);
    }

    public static void onPause() {
        IronSource.onPause(activity);
    }

    /**
     * Moves the banner to the given activity; null moves it back to the activity given to init.
     */
    public static void recreateBannerInActivity(Activity bannerActivity) {
        // Ignored until isIronSourceInitialized holds, and no error is reported when it is
        // ignored.
        if (isIronSourceInitialized()) {
            ironSourceBannerManager.setupBanner(bannerActivity);
        }
    }

    public static void showRewardedVideo() {
        // Reports rewarded video unready both before initialization and while no video is loaded;
        // the host hears it through onAdShowError.
        if (isIronSourceInitialized() && IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        } else {
            notifyAdShowError(MiniGameAdType.AD_TYPE_REWARDED_VIDEO, "rewarded video unready");
        }
    }

    public static void showInterstitial() {
        if (isIronSourceInitialized() && IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            notifyAdShowError(MiniGameAdType.AD_TYPE_INTERSTITIAL, "interstitial unready");
        }
    }

    public static void showBanner() {
        // Unlike the other shows, the banner's readiness is not checked here; only initialization
        // is checked before the call goes to the manager's showBanner.
        if (!isIronSourceInitialized()) {
            notifyAdShowError(MiniGameAdType.AD_TYPE_BANNER, "IronSource uninitialized");
            return;
        }
        ironSourceBannerManager.showBanner();
    }

    public static void hideBanner() {
        // Checks only for null, so a hide also reaches a manager that was built but is not yet
        // initialized.
        if (ironSourceBannerManager != null) {
            ironSourceBannerManager.hideBanner();
        }
    }

    /**
     * False before init, after a failed config read, and while the manager reports IronSource as
     * not initialized.
     */
    private static boolean isIronSourceInitialized() {
        return ironSourceBannerManager != null && ironSourceBannerManager.isInitialized();
    }

    private static void notifyAdShowError(MiniGameAdType adType, String errorMsg) {
        // Every failure is logged even when no listener was given; the listener is told only when
        // it is set.
        LogUtils.e(TAG, "MiniGameSdk show " + adType + " failed:" + errorMsg);
        if (adStatusListener != null) {
            adStatusListener.onAdShowError(adType, errorMsg);
        }
    }
}
