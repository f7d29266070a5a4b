/*
 * Immutable once built, since only the constructor sets the four values. Sizes are whole pixels,
 * while x and y are floats, matching Android's View coordinates. FenmeNixParams gives the same
 * four values as screen percentages instead.
 */
package com.tallanex.minicloudsdk.ad.fenmenix.config;

/**
 * Size and position of a float ad, in px, given by the host game to the show calls.
 */
public class FenmeNixViewConfig {
    private final int adViewWidth;
    private final int adViewHeight;
    private final float x;
    private final float y;

    public FenmeNixViewConfig(int adViewWidth, int adViewHeight, float x, float y) {
        this.adViewWidth = adViewWidth;
        this.adViewHeight = adViewHeight;
        this.x = x;
        this.y = y;
    }

    public int getAdViewWidth() {
        return adViewWidth;
    }

    public int getAdViewHeight() {
        return adViewHeight;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
