/*
 * Turns OkSpin SDK events for one FenmeNixManager into manager state and ad events. Init success
 * sets okSpinInitialized and loads every known placement. Load failures with codes 201 to 204
 * queue a single delayed retry. A ready icon is either passed to okSpinCallback or attached hidden
 * to the content view and stored in okSpinViews. Click, open and close events go to okSpinCallback
 * and then to adStatusListener as float-ad events.
 */
package app.fenmenix;

import android.view.View;
import android.widget.FrameLayout;

import com.tallanex.minicloudsdk.ad.MiniGameAdType;
import com.tallanex.minicloudsdk.utils.LogUtils;
import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.utils.Error;

/*
OkSpin 广告监听器
 */
public class OkSpinAdListener implements OkSpin.SpinListener {
    public final FenmeNixManager controller;

    public OkSpinAdListener(FenmeNixManager controller) {
        this.controller = controller;
    }

    @Override
    public void onInitSuccess() {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onInitSuccess");
        // initCallback runs before okSpinInitialized is set, so any OkSpin call it makes on the
        // manager still finds OkSpin uninitialized.
        if (controller.initCallback != null) {
            controller.initCallback.onFenmeNixInitSuccess();
        }
        // Must come before the loop, because loadOkSpinBanner returns early while the flag is
        // false.
        FenmeNixManager.setOkSpinInitialized(controller, true);
        // 遍历当前广告位
        if (!controller.okSpinPlacements.isEmpty()) {
            // Every key here is already known, so loadOkSpinBanner appends nothing and the list is
            // not changed during the iteration.
            for (String placement : controller.okSpinPlacements) {
                controller.loadOkSpinBanner(placement);
            }
        }
    }

    @Override
    public void onInitFailed(Error error) {
        // Only logs; okSpinInitialized stays false, so later OkSpin calls on the manager log and
        // return, or report onAdShowError.
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onInitFailed error:" + error.toString());
    }

    @Override
    public void onIconLoadFailed(String placement, Error error) {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onIconLoadFailed placement:" + placement + " error:" + error.toString());
        // Only codes 201 to 204 lead to a retry; other codes are only logged.
        switch (error.getCode()) {
            case 201:
            case 202:
            case 203:
            case 204:
                // 真实失败广告位
                String[] result = error.getMsg().split(" ");
                // The placement key is the second space-separated word of the error message, not
                // the placement argument. A message with fewer than two words records nothing, but
                // a retry is still scheduled.
                if (result.length > 1) {
                    String placementKey = result[1];
                    // Only keys the manager already knows are recorded, each at most once.
                    if (controller.okSpinPlacements.contains(placementKey)
                            && !controller.failedPlacements.contains(placementKey)) {
                        controller.failedPlacements.add(placementKey);
                    }
                }
                // 加载失败重试,延迟1秒加载
                controller.handler.removeCallbacks(controller.retryRunnable);
                controller.handler.postDelayed(controller.retryRunnable, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onIconShowFailed(String placement, Error error) {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onIconShowFailed placement:" + placement + " error:" + error.toString());
    }

    @Override
    public void onInteractiveOpenFailed(String placement, Error error) {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onInteractiveOpenFailed placement:" + placement + " error:" + error.toString());
    }

    @Override
    public void onOfferWallOpen(String placement) {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onOfferWallOpen placement:" + placement);
    }

    @Override
    public void onOfferWallOpenFailed(String placement, Error error) {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onOfferWallOpenFailed placement:" + placement + " error:" + error.toString());
    }

    @Override
    public void onOfferWallClose(String placement) {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onOfferWallClose placement:" + placement);
    }

    @Override
    public void onIconReady(String placement) {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onBannerReady placement:" + placement);
        // 广告资源已准备好
        if (controller.okSpinCallback != null) {
            controller.okSpinCallback.onBannerReady(placement);
        } else {
            if (!controller.okSpinInitialized) {
                LogUtils.e("MiniGameSdk", "FenmeNix OkSpin  not init or init failed");
                return;
            }
            if (OkSpin.isIconReady(placement)) {
                View iconView = OkSpin.showIcon(placement);
                // The icon is sized 200x200 pixels and kept GONE until showOkSpinView makes it
                // visible.
                iconView.setLayoutParams(new FrameLayout.LayoutParams(200, 200));
                iconView.setVisibility(View.GONE);
                FrameLayout container = controller.activity.findViewById(android.R.id.content);
                // 是否已经添加
                int index = container.indexOfChild(iconView);
                // The view is attached only if it is not already a child; the map keeps the first
                // view stored for each placement, so a later view for the same key is attached but
                // not stored.
                if (index == -1) {
                    LogUtils.d("MiniGameSdk", "FenmeNix OkSpin addBannerView placement:" + placement);
                    container.addView(iconView);
                    if (!controller.okSpinViews.containsKey(placement)) {
                        controller.okSpinViews.put(placement, iconView);
                    }
                }
                // A ready placement leaves the retry list and resets retryCount, which allows ten
                // more retries.
                controller.failedPlacements.remove(placement);
                controller.retryCount = 0;
            } else {
                LogUtils.e("MiniGameSdk", "FenmeNix OkSpin banner resource unready");
            }
        }
    }

    @Override
    public void onIconClick(String placement) {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onBannerClick placement:" + placement);
        // okSpinCallback receives the placement, while adStatusListener receives only the float-ad
        // type.
        if (controller.okSpinCallback != null) {
            controller.okSpinCallback.onBannerClick(placement);
        }
        if (controller.adStatusListener != null) {
            controller.adStatusListener.onAdClick(MiniGameAdType.AD_TYPE_FLOAT_AD);
        }
    }

    @Override
    public void onInteractiveOpen(String placement) {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onInteractiveOpen placement:" + placement);
        if (controller.okSpinCallback != null) {
            controller.okSpinCallback.onInteractiveOpen(placement);
        }
        if (controller.adStatusListener != null) {
            controller.adStatusListener.onAdOpened(MiniGameAdType.AD_TYPE_FLOAT_AD);
        }
    }

    @Override
    public void onInteractiveClose(String placement) {
        LogUtils.d("MiniGameSdk", "FenmeNix OkSpin onInteractiveClose placement:" + placement);
        if (controller.okSpinCallback != null) {
            controller.okSpinCallback.onInteractiveClose(placement);
        }
        if (controller.adStatusListener != null) {
            controller.adStatusListener.onAdClosed(MiniGameAdType.AD_TYPE_FLOAT_AD);
        }
    }
}
