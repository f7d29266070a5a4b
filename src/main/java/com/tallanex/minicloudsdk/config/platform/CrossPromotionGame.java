/*
 * Filled by Gson. MiniGameSdk preloads the icon with Glide, and DragListAdapter passes the link to
 * WebViewActivity.
 */
package com.tallanex.minicloudsdk.config.platform;

/**
 * One promoted game: its icon and the link opened when it is tapped.
 */
public class CrossPromotionGame {
    private String icon;
    private String link;

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
