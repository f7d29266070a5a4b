// Stand-in for the IronSource ad SDK (not served by any registry): plain, lets the project's code run.
package com.ironsource.mediationsdk;

// Sizes are in dp.
public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    private final int width;
    private final int height;

    /**
     * Private here, while IronSource's constructor is public for custom sizes.
     */
    private ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
