/*
 * Holds the cross-promotion settings and game list that MiniGameSdk hands to CrossPromotionHelper.
 * Missing keys read as false or 0, and games starts empty, so an absent list gives no games rather
 * than null.
 */
package com.tallanex.minicloudsdk.config.platform;

import java.util.ArrayList;

/**
 * The "cross_promotion" part of the bundled config, filled by Gson.
 */
public class PlatformCrossPromotion {
    private boolean default_visible;
    private int max_item_count;
    private boolean sort_by_random;
    private boolean refresh_on_open;
    private ArrayList<CrossPromotionGame> games = new ArrayList<>();

    public boolean isDefault_visible() {
        return default_visible;
    }

    public int getMax_item_count() {
        return max_item_count;
    }

    public boolean isSort_by_random() {
        return sort_by_random;
    }

    public boolean isRefresh_on_open() {
        return refresh_on_open;
    }

    public ArrayList<CrossPromotionGame> getGames() {
        return games;
    }
}
