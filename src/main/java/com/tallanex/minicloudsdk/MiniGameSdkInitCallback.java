/*
 * Three init notifications, one for each SDK part; MainActivity only logs them.
 */
package com.tallanex.minicloudsdk;

/**
 * Handed in by the host game; told when each part of the SDK has been set going.
 */
public interface MiniGameSdkInitCallback {

    void onCrossPromotionInitSuccess();

    void onIronSourceInitSuccess();

    void onFenmeNixInitSuccess();
}
