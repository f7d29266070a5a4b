/*
 * Handles the AdFly SDK's init result for one FenmeNixManager: failure clears its adFlyInitialized
 * flag, while success notifies initCallback, sets the flag and reloads the configured ad.
 */
package app.fenmenix;

import com.tallanex.minicloudsdk.utils.LogUtils;
import com.xb.interactivelibrary.callback.InitCallback;

/*
Adfly 初始化回调
 */
public class AdFlyInitListener implements InitCallback {
    public final FenmeNixManager controller;

    public AdFlyInitListener(FenmeNixManager controller) {
        this.controller = controller;
    }

    @Override
    public void initFailure(int failedCode, String errorMsg) {
        FenmeNixManager.setAdFlyInitialized(controller, false);
        LogUtils.e("MiniGameSdk", "FenmeNix adFly initFailure failedCode:" + failedCode + " errorMsg:" + errorMsg);
    }

    @Override
    public void initSuccess() {
        LogUtils.d("MiniGameSdk", "FenmeNix adFly initSuccess");
        // initCallback runs before the flag is set, so within it reloadAdFlyAd and showAdFlyAd
        // still see AdFly as uninitialized.
        if (controller.initCallback != null) {
            controller.initCallback.onFenmeNixInitSuccess();
        }
        FenmeNixManager.setAdFlyInitialized(controller, true);
        // 重新加载
        controller.reloadAdFlyAd();
    }
}
