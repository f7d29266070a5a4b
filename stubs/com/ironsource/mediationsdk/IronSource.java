// Stand-in for the IronSource ad SDK (not served by any registry): plain, lets the project's code run.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IronSource {
    public static RewardedVideoListener rewardedVideoListener;
    public static InterstitialListener interstitialListener;
    public static OfferwallListener offerwallListener;
    public static final List<ImpressionDataListener> impressionDataListeners = new ArrayList<>();
    public static final Map<String, String> metaData = new HashMap<>();

    public static String appKey;
    public static String userId;
    public static boolean adaptersDebug;
    public static boolean trackNetworkState;
    public static boolean initialized;
    public static boolean interstitialReady;
    public static boolean rewardedVideoAvailable;
    public static Activity lastResumedActivity;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    // The stand-in has no advertiser id.
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    /**
     * Marks rewarded video available on the next main-looper turn without loading any ad, whereas
     * the real SDK reports availability only once an ad has been fetched.
     */
    public static void init(Activity activity, String key) {
        appKey = key;
        initialized = true;
        interstitialReady = false;
        rewardedVideoAvailable = false;
        post(() -> {
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        if (!initialized) {
            post(() -> {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(
                            IronSourceError.ERROR_CODE_NOT_INITIALIZED, "init IronSource first"));
                }
            });
            return;
        }
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            post(() -> {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(
                            IronSourceError.ERROR_CODE_NO_INTERSTITIAL, "no interstitial ready"));
                }
            });
            return;
        }
        interstitialReady = false;
        // Opened, show-succeeded and closed fire together in one posted task with nothing shown;
        // the real SDK displays a full-screen ad and reports closed only when the user dismisses
        // it.
        post(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener != null) {
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                listener.onInterstitialAdClosed();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable) {
            post(() -> {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(
                            IronSourceError.ERROR_CODE_NO_REWARDED_VIDEO, "no rewarded video available"));
                }
            });
            return;
        }
        // Likewise plays nothing: reward and close follow opened at once, while the real SDK
        // rewards only after the video is watched.
        post(() -> {
            RewardedVideoListener listener = rewardedVideoListener;
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement("default"));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        post(() -> {
            BannerListener listener = layout.getBannerListener();
            if (layout.isDestroyed()) {
                if (listener != null) {
                    listener.onBannerAdLoadFailed(new IronSourceError(
                            IronSourceError.ERROR_CODE_BANNER_DESTROYED, "banner destroyed"));
                }
                return;
            }
            // Builds a plain colored view in place of a fetched ad, sized from dp: BANNER at
            // density 2 gives 640 by 100 px.
            if (layout.getBannerView() == null) {
                float density = layout.getResources().getDisplayMetrics().density;
                int width = Math.round(layout.getSize().getWidth() * density);
                int height = Math.round(layout.getSize().getHeight() * density);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.rgb(33, 150, 243));
                drawable.setSize(width, height);
                View bannerView = new View(layout.getContext());
                bannerView.setBackground(drawable);
                layout.addView(bannerView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
                layout.setBannerView(bannerView);
            }
            if (listener != null) {
                listener.onBannerAdLoaded();
            }
        });
    }

    // The stand-in has one plain banner, so the placement name changes nothing.
    public static void loadBanner(IronSourceBannerLayout layout, String placementName) {
        loadBanner(layout);
    }

    // No capping is configured here.
    public static boolean isBannerPlacementCapped(String placementName) {
        return false;
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.setDestroyed();
    }

    public static void onResume(Activity activity) {
        lastResumedActivity = activity;
    }

    public static void onPause(Activity activity) {
    }
}
