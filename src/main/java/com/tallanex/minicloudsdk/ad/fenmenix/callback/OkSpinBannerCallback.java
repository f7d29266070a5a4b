/*
 * Each method receives the placement string of the icon concerned, so one callback can serve
 * several placements.
 */
package com.tallanex.minicloudsdk.ad.fenmenix.callback;

/**
 * Optional, handed in by the host game. When set, a ready OkSpin icon is reported here instead of
 * being attached by the SDK.
 */
public interface OkSpinBannerCallback {

    void onBannerReady(String placement);

    void onBannerClick(String placement);

    void onInteractiveOpen(String placement);

    void onInteractiveClose(String placement);
}
