/*
 * Runs one floating ad on the activity's content view for the platform chosen by adType ("adFly",
 * "OkSpin" or "flat"). init builds the views and starts that SDK; the listener classes later set
 * the initialized flags and load ads, and after that the show and hide methods position a view and
 * attach or detach it through container.post. OkSpin state is kept in parallel structures:
 * okSpinPlacements and placementParams share index order, okSpinViews maps a placement to its icon
 * view, and failedPlacements with retryCount drive retries posted on the main-thread handler. The
 * flat type only uses FlatMiddleLayer, for readiness and hiding.
 */
package app.fenmenix;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tallanex.minicloudsdk.MiniGameSdkInitCallback;
import com.tallanex.minicloudsdk.ad.AdStatusListener;
import com.tallanex.minicloudsdk.ad.MiniGameAdType;
import com.tallanex.minicloudsdk.ad.fenmenix.callback.OkSpinBannerCallback;
import com.tallanex.minicloudsdk.ad.fenmenix.config.FenmeNixViewConfig;
import com.tallanex.minicloudsdk.ad.fenmenix.flat.FlatMiddleLayer;
import com.tallanex.minicloudsdk.config.platform.FenmeNixParams;
import com.tallanex.minicloudsdk.utils.LogUtils;
import com.spin.ok.gp.OkSpin;
import com.xb.interactivelibrary.InteractiveAdView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * State is public and is written directly by AdFlyInitListener and OkSpinAdListener; the showing
 * flags are volatile, so a write on one thread is visible to the others.
 */
public class FenmeNixManager {
    // 上下文
    public Activity activity;
    // 广告父容器
    public FrameLayout container;
    // adfly广告
    public InteractiveAdView adView;
    // 广告平台类型: adFly/OkSpin/flat
    public String adType = "";
    // adfly广告点击视图
    public ImageView clickView;
    // 广告组件SDK初始化回调
    public MiniGameSdkInitCallback initCallback;
    // adfly广告参数
    public FenmeNixParams adParams;
    // okspin广告参数
    public final List<FenmeNixParams> placementParams = new ArrayList<>();
    // 广告状态监听
    public AdStatusListener adStatusListener;
    // okspin广告加载监听
    public OkSpinBannerCallback okSpinCallback;
    // 屏幕宽高
    public int screenWidth, screenHeight;
    public boolean adLoaded = false;
    // adfly初始化成功
    public boolean adFlyInitialized = false;
    public boolean adFlyLoading = false;
    // adfly广告是否正在显示
    public volatile boolean adFlyShowing = false;
    // okspin初始化成功
    public boolean okSpinInitialized = false;
    // okspin广告视图
    public final LinkedHashMap<String, View> okSpinViews = new LinkedHashMap<>();
    // okspin所有广告位
    public final List<String> okSpinPlacements = new ArrayList<>();
    // okspin失败广告位
    public final List<String> failedPlacements = new ArrayList<>();
    // okspin广告是否正在显示
    public volatile boolean okSpinShowing = false;
    // 失败广告位重试次数
    public int retryCount = 0;
    /**
     * Bound to the main looper, so retryRunnable runs on the UI thread, which is where the
     * container is changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so OkSpinAdListener can remove it before reposting and at most one retry
     * is pending at a time.
     */
    public final Runnable retryRunnable = () -> retryFailedPlacements();

    /**
     * Sets the float ad of adType going: AdFly shows the first params' ad once its SDK is up, and
     * OkSpin loads one icon per params, keyed by ad_id.
     */
    public void init(Activity activity, AdStatusListener listener, MiniGameSdkInitCallback initCallback,
                     String adType, String appKey, List<FenmeNixParams> params) {
        this.activity = activity;
        this.adStatusListener = listener;
        this.initCallback = initCallback;
        this.adType = adType;
        // android.R.id.content is the activity's content FrameLayout; every ad view here is added
        // to and removed from it.
        container = activity.findViewById(android.R.id.content);
        // Screen size is read once, in pixels, and is later used to turn percentage params into
        // sizes and positions.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        if (isAdFlyType()) {
            // With an empty list adParams stays null, so reloadAdFlyAd shows nothing and
            // showAdFlyAd, without a config, places the ad at 0,0.
            adParams = params.isEmpty() ? null : params.get(0);
            adView = new InteractiveAdView(activity);
            adView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            clickView = new ImageView(activity);
            // clickView starts at 200x200 pixels inside the wrap-content adView; showAdFlyAd later
            // resizes clickView, and adView wraps it.
            adView.addView(clickView, new FrameLayout.LayoutParams(200, 200));
            InteractiveAdView.init(activity, appKey, new AdFlyInitListener(this));
        } else if (isOkSpinType()) {
            // Kept in the same order, as showOkSpinAd expects
            for (FenmeNixParams placement : params) {
                placementParams.add(placement);
                okSpinPlacements.add(placement.getAd_id());
            }
            // The listener is set before initSDK so the init callbacks reach OkSpinAdListener,
            // which loads every placement gathered above once init succeeds.
            OkSpin.setListener(new OkSpinAdListener(this));
            OkSpin.initSDK(activity, appKey);
        }
    }

    private void removeAdFlyView() {
        container.removeView(adView);
    }

    private void showAdFlyView() {
        // Removing first stops addView from throwing when adView already has this parent, and
        // re-adding puts it on top of the other children.
        container.removeView(adView);
        if (adView.getVisibility() == View.GONE) {
            adView.setVisibility(View.VISIBLE);
        }
        container.addView(adView);
    }

    private void showOkSpinView(View bannerView) {
        container.removeView(bannerView);
        // Icon views are attached with visibility GONE when they become ready, so they are made
        // visible here.
        if (bannerView.getVisibility() == View.GONE) {
            bannerView.setVisibility(View.VISIBLE);
        }
        container.addView(bannerView);
    }

    public final boolean isFlatType() {
        return "flat".equals(adType);
    }

    public final boolean isOkSpinType() {
        return "OkSpin".equals(adType);
    }

    public final boolean isAdFlyType() {
        return "adFly".equals(adType);
    }

    /**
     * At most ten retries in a row; a placement that becomes ready resets retryCount.
     */
    private void retryFailedPlacements() {
        if (retryCount < 10) {
            retryCount++;
            // Reloads only the failed placements; once retryCount reaches 10, a call does nothing
            // until onIconReady resets the count.
            reloadOkSpinPlacements(failedPlacements);
        }
    }

    /**
     * Maps a position to a placement key; an out-of-range index falls back to the first key, e.g.
     * with [a, b] index 5 gives a, and an empty list gives null.
     */
    public final String placementAt(int index) {
        if (!okSpinPlacements.isEmpty()) {
            return index >= 0 && index < okSpinPlacements.size() ? okSpinPlacements.get(index)
                    : okSpinPlacements.get(0);
        }
        return null;
    }

    private void removeOkSpinView(View bannerView) {
        container.removeView(bannerView);
    }

    /**
     * adType holds one value, so at most one branch applies: AdFly is ready once clickView has a
     * click listener, OkSpin once any icon view is stored, and flat asks FlatMiddleLayer.
     */
    public boolean isAdReady() {
        boolean isReady = false;
        if (isAdFlyType() && adView != null && clickView != null && clickView.hasOnClickListeners()) {
            isReady = true;
        }
        if (isOkSpinType() && !okSpinViews.isEmpty()) {
            isReady = true;
        }
        if (isFlatType()) {
            isReady = FlatMiddleLayer.isFlatAdReady();
        }
        return isReady;
    }

    /**
     * A null list reloads every known placement; otherwise only the given ones are reloaded.
     */
    public final void reloadOkSpinPlacements(List<String> placements) {
        if (!okSpinInitialized) {
            LogUtils.e("MiniGameSdk", "FenmeNix OkSpin not init or init failed");
            return;
        }
        // Detaches every stored icon view from the container, not only the ones being reloaded,
        // but leaves them in okSpinViews.
        if (!okSpinViews.isEmpty()) {
            for (View view : okSpinViews.values()) {
                container.removeView(view);
            }
        }
        // 逐个重试
        if (placements != null) {
            for (String placement : placements) {
                loadOkSpinBanner(placement);
            }
        } else {
            for (String placement : okSpinPlacements) {
                loadOkSpinBanner(placement);
            }
        }
    }

    public final void reloadAdFlyAd() {
        if (!adFlyInitialized) {
            LogUtils.e("MiniGameSdk", "FenmeNix AdFly init failed or not init");
            return;
        }
        if (adParams != null) {
            LogUtils.d("MiniGameSdk", "FenmeNix reload adFly ad resource");
            // ad_id must be a decimal integer string; otherwise Integer.parseInt throws
            // NumberFormatException.
            adView.showAd(Integer.parseInt(adParams.getAd_id()));
        }
    }

    public final void loadOkSpinBanner(String placement) {
        if (!okSpinInitialized) {
            LogUtils.e("MiniGameSdk", "FenmeNix OkSpin not init or init failed");
            return;
        }
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin loadOkSpinBanner adId:" + placement);
        OkSpin.loadIcon(placement);
        // 广告位添加到集合
        if (!okSpinPlacements.contains(placement)) {
            okSpinPlacements.add(placement);
        }
    }

    /**
     * Reports onAdShowError when AdFly is not initialized or clickView has no click listener yet;
     * a call while the ad is already showing returns without reporting.
     */
    public final void showAdFlyAd(FenmeNixViewConfig config) {
        if (!adFlyInitialized) {
            LogUtils.e("MiniGameSdk", "FenmeNix AdFly init failed or not init");
            if (adStatusListener != null) {
                adStatusListener.onAdShowError(MiniGameAdType.AD_TYPE_FLOAT_AD, "AdFly uninitialized");
            }
            return;
        }
        LogUtils.d("MiniGameSdk", "showAdFlyAd isAdFlyShow:" + adFlyShowing);
        if (adView != null && clickView != null && clickView.hasOnClickListeners()) {
            // The flag is set before the view is posted, so a second call before the post runs is
            // ignored; hideAdFlyAd clears it.
            if (!adFlyShowing) {
                adFlyShowing = true;
            } else {
                return;
            }
            // 定位及大小
            float x = 0.0f, y = 0.0f;
            int adWidth = 0, adHeight = 0;
            if (config != null) {
                adWidth = config.getAdViewWidth();
                adHeight = config.getAdViewHeight();
                x = config.getX();
                y = config.getY();
            } else if (adParams != null) {
                // Each percentage is divided by 100 and cut to two decimals, e.g. 33.333 becomes
                // 0.33, so on a 1080-pixel-wide screen the width is 1080 * 0.33 = 356.40, which
                // intValue truncates to 356.
                BigDecimal percentageWidth = new BigDecimal(adParams.getPercentage_width()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN);
                BigDecimal percentageHeight = new BigDecimal(adParams.getPercentage_height()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN);
                BigDecimal percentageX = new BigDecimal(adParams.getPercentage_x()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN);
                BigDecimal percentageY = new BigDecimal(adParams.getPercentage_y()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN);
                adWidth = new BigDecimal(screenWidth).multiply(percentageWidth).intValue();
                adHeight = new BigDecimal(screenHeight).multiply(percentageHeight).intValue();
                x = new BigDecimal(screenWidth).multiply(percentageX).floatValue();
                y = new BigDecimal(screenHeight).multiply(percentageY).floatValue();
            }
            // Only a positive width and height resize clickView; with zero or negative values it
            // keeps its previous size, while x and y are still applied.
            if (adWidth > 0 && adHeight > 0) {
                // The cast holds because clickView was added with FrameLayout.LayoutParams in
                // init.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clickView.getLayoutParams();
                layoutParams.width = adWidth;
                layoutParams.height = adHeight;
                clickView.setLayoutParams(layoutParams);
            }
            adView.setX(x);
            adView.setY(y);
            // The post puts the attach on the UI thread's queue, so it runs after the position has
            // been set.
            container.post(this::showAdFlyView);
        } else {
            if (adStatusListener != null) {
                adStatusListener.onAdShowError(MiniGameAdType.AD_TYPE_FLOAT_AD, "AdFly float ad unready");
            }
        }
    }

    public final void showOkSpinAd(String spinAdKey, FenmeNixViewConfig config) {
        if (!okSpinInitialized) {
            LogUtils.e("MiniGameSdk", "FenmeNix OkSpin  not init or init failed");
            if (adStatusListener != null) {
                adStatusListener.onAdShowError(MiniGameAdType.AD_TYPE_FLOAT_AD, "OkSpin uninitialized");
            }
            return;
        }
        LogUtils.d("MiniGameSdk", "showOkSpinAd isOkSpinShow:" + okSpinShowing);
        // The flag is set before readiness is checked and is reset below when no view is found, so
        // a failed call does not block the next one.
        if (!okSpinShowing) {
            okSpinShowing = true;
        } else {
            return;
        }
        View adView;
        if (okSpinViews.isEmpty()) {
            adView = null;
        } else {
            if (TextUtils.isEmpty(spinAdKey)) {
                // okSpinViews is a LinkedHashMap, so index 0 is the placement whose icon was
                // stored first.
                spinAdKey = (String) okSpinViews.keySet().toArray()[0];
                adView = okSpinViews.get(spinAdKey);
            } else {
                adView = okSpinViews.get(spinAdKey);
            }
        }
        if (adView != null) {
            // Expects placementParams to be in the same order as okSpinPlacements. A placement
            // loaded beyond the configured ones has no params.
            int index = okSpinPlacements.indexOf(spinAdKey);
            FenmeNixParams adParams = index >= 0 && index < placementParams.size() ? placementParams.get(index) : null;
            // 定位及大小
            float x = 0.0f, y = 0.0f;
            int adWidth = 0, adHeight = 0;
            if (config != null) {
                adWidth = config.getAdViewWidth();
                adHeight = config.getAdViewHeight();
                x = config.getX();
                y = config.getY();
            } else if (adParams != null) {
                BigDecimal percentageWidth = new BigDecimal(adParams.getPercentage_width()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN);
                BigDecimal percentageHeight = new BigDecimal(adParams.getPercentage_height()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN);
                BigDecimal percentageX = new BigDecimal(adParams.getPercentage_x()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN);
                BigDecimal percentageY = new BigDecimal(adParams.getPercentage_y()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN);
                adWidth = new BigDecimal(screenWidth).multiply(percentageWidth).intValue();
                adHeight = new BigDecimal(screenHeight).multiply(percentageHeight).intValue();
                x = new BigDecimal(screenWidth).multiply(percentageX).floatValue();
                y = new BigDecimal(screenHeight).multiply(percentageY).floatValue();
            }
            // This tests for non-zero, so negative config values such as MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) are applied as they are.
            if (adWidth != 0 && adHeight != 0) {
                ViewGroup.LayoutParams params = adView.getLayoutParams();
                // A view that has no layout params yet keeps its size; only its position is set.
                if (params != null) {
                    params.width = adWidth;
                    params.height = adHeight;
                    adView.setLayoutParams(params);
                }
            }
            adView.setX(x);
            adView.setY(y);
            // A final copy is needed because adView is reassigned above, and a lambda can capture
            // only effectively final locals.
            View finalAdView = adView;
            container.post(() -> showOkSpinView(finalAdView));
        } else {
            okSpinShowing = false;
            if (adStatusListener != null) {
                adStatusListener.onAdShowError(MiniGameAdType.AD_TYPE_FLOAT_AD, "OkSpin float ad unready");
            }
        }
    }

    public final void hideAdFlyAd() {
        if (!adFlyInitialized) {
            LogUtils.e("MiniGameSdk", "FenmeNix AdFly init failed or not init");
            return;
        }
        LogUtils.d("MiniGameSdk", "hideAdFlyAd isAdFlyShow:" + adFlyShowing);
        // Only the view is detached; adView and clickView remain, so a later showAdFlyAd can
        // attach them again without a reload.
        if (adView != null && adFlyShowing) {
            adFlyShowing = false;
            container.post(this::removeAdFlyView);
        }
    }

    public final void hideOkSpinAd(String placement) {
        if (!okSpinInitialized) {
            LogUtils.e("MiniGameSdk", "FenmeNix OkSpin  not init or init failed");
            return;
        }
        LogUtils.d("MiniGameSdk", "hideOkSpinAd isOkSpinShow:" + okSpinShowing);
        // The flag is cleared before the view lookup, so it ends false even when no view matches
        // the placement.
        if (okSpinShowing) {
            okSpinShowing = false;
        } else {
            return;
        }
        View adView = null;
        if (TextUtils.isEmpty(placement)) {
            // With no key, the first stored view is hidden, which is the same default that
            // showOkSpinAd uses.
            if (!okSpinViews.isEmpty()) adView = (View) okSpinViews.values().toArray()[0];
        } else {
            adView = okSpinViews.get(placement);
        }
        if (adView != null) {
            View finalAdView = adView;
            container.post(() -> removeOkSpinView(finalAdView));
        }
    }

    /**
     * A position of -1 means hide by placement key; any other position goes through placementAt,
     * so an out-of-range position hides the first placement.
     */
    public void hideAd(int position, String placement) {
        if (isFlatType()) {
            FlatMiddleLayer.hideFlatAd();
        }
        if (isOkSpinType()) {
            if (position != -1) {
                if (!okSpinInitialized) {
                    LogUtils.e("MiniGameSdk", "FenmeNix OkSpin  not init or init failed");
                } else {
                    String key = placementAt(position);
                    hideOkSpinAd(key);
                }
            } else {
                hideOkSpinAd(placement);
            }
        }
        if (isAdFlyType()) {
            hideAdFlyAd();
        }
    }

    /**
     * Used by the listener classes; it returns the value just stored.
     */
    public static boolean setAdFlyInitialized(FenmeNixManager manager, boolean initialized) {
        manager.adFlyInitialized = initialized;
        return manager.adFlyInitialized;
    }

    public static boolean setOkSpinInitialized(FenmeNixManager manager, boolean initialized) {
        manager.okSpinInitialized = initialized;
        return manager.okSpinInitialized;
    }
}
