// Stand-in for the IronSource ad SDK (not served by any registry): plain, lets the project's code run.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * Only stores the size, listener, banner view and destroyed flag it is given; nothing here loads
 * or shows an ad.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private BannerListener bannerListener;
    private View bannerView;
    private boolean destroyed;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public View getBannerView() {
        return bannerView;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    ISBannerSize getSize() {
        return size;
    }

    void setBannerView(View view) {
        this.bannerView = view;
    }

    void setDestroyed() {
        this.destroyed = true;
    }
}
