/*
 * Hands itself to MiniGameSdk.init as the activity, the init callback and the ad listener, so
 * every SDK notification ends up here. Each callback only logs a fixed text under the IdleDino
 * tag. The tests expect strings in exactly these formats, such as "onAdShowError AD_TYPE_BANNER
 * IronSource uninitialized", so changing a format breaks them.
 */
package vip.minigame.idledino;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ironsource.mediationsdk.model.Placement;
import com.tallanex.minicloudsdk.MiniGameSdk;
import com.tallanex.minicloudsdk.MiniGameSdkInitCallback;
import com.tallanex.minicloudsdk.ad.AdStatusListener;
import com.tallanex.minicloudsdk.ad.MiniGameAdType;

/**
 * The launcher: does the host game's part for the SDK, which puts its views over this screen.
 */
public class MainActivity extends Activity implements MiniGameSdkInitCallback, AdStatusListener {
    private static final String TAG = "IdleDino";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs on every onCreate, so a recreated activity sets up the SDK again and replaces
        // its static state.
        MiniGameSdk.init(this, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super, so each lifecycle change reaches IronSource through the activity
        // that init stored.
        MiniGameSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiniGameSdk.onPause();
    }

    @Override
    public void onCrossPromotionInitSuccess() {
        Log.d(TAG, "onCrossPromotionInitSuccess");
    }

    @Override
    public void onIronSourceInitSuccess() {
        Log.d(TAG, "onIronSourceInitSuccess");
    }

    @Override
    public void onFenmeNixInitSuccess() {
        Log.d(TAG, "onFenmeNixInitSuccess");
    }

    @Override
    public void onAdShowError(MiniGameAdType adType, String errorMsg) {
        Log.d(TAG, "onAdShowError " + adType + " " + errorMsg);
    }

    @Override
    public void onAdRewarded(MiniGameAdType adType, Placement placement) {
        Log.d(TAG, "onAdRewarded " + adType + " " + placement);
    }

    @Override
    public void onAdOpened(MiniGameAdType adType) {
        Log.d(TAG, "onAdOpened " + adType);
    }

    @Override
    public void onAdClosed(MiniGameAdType adType) {
        Log.d(TAG, "onAdClosed " + adType);
    }

    @Override
    public void onAdClick(MiniGameAdType adType) {
        Log.d(TAG, "onAdClick " + adType);
    }
}
