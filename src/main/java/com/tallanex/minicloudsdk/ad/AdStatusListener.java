/*
 * Every event carries its MiniGameAdType, so one listener serves all kinds of ad; MiniGameSdk
 * sends show failures through onAdShowError.
 */
package com.tallanex.minicloudsdk.ad;

import com.ironsource.mediationsdk.model.Placement;

/**
 * Handed in by the host game; receives the events of every ad type.
 */
public interface AdStatusListener {

    void onAdShowError(MiniGameAdType adType, String errorMsg);

    void onAdRewarded(MiniGameAdType adType, Placement placement);

    void onAdOpened(MiniGameAdType adType);

    void onAdClosed(MiniGameAdType adType);

    void onAdClick(MiniGameAdType adType);
}
