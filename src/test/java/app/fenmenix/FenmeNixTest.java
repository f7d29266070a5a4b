/*
 * Exercises the float ad manager, either the shared one at MiniGameSdk.fenmeNixManager or a fresh
 * one given activity, key and placement params through init. Each test starts the app through
 * HostApp, drives the manager, and drains the main looper with HostApp.idle before checking, so
 * posted work has run first. Results are read from the manager's own fields, from the shown view's
 * layout params and position, and from the callback lines MainActivity logged.
 */
package app.fenmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.spin.ok.gp.utils.Error;
import com.tallanex.minicloudsdk.MiniGameSdk;
import com.tallanex.minicloudsdk.ad.fenmenix.config.FenmeNixViewConfig;
import com.tallanex.minicloudsdk.config.platform.FenmeNixParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import vip.minigame.idledino.HostApp;
import vip.minigame.idledino.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FenmeNixTest {

    /**
     * One placement parsed by Gson into a one-element fixed-size list: 25% wide, 10% high, x at
     * 50% and y at 20% of the screen; the adFly test checks the width and the y.
     */
    private static final List<FenmeNixParams> AD_FLY_PARAMS = Arrays.asList(new Gson().fromJson(
            "{\"ad_id\":\"7\",\"percentage_width\":25,\"percentage_height\":10,\"percentage_x\":50,\"percentage_y\":20}",
            FenmeNixParams.class));

    @Test
    public void okSpinIconShowsAtItsConfiguredSizeAndHides() {
        HostApp.start();
        FenmeNixManager manager = MiniGameSdk.fenmeNixManager;
        View icon = manager.okSpinViews.get("float_icon_main");

        manager.showOkSpinAd("float_icon_main", null);
        HostApp.idle();
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertSame(manager.container, icon.getParent());
        // 20% wide, 12% high, at 75% and 40% of the screen
        assertEquals((int) (manager.screenWidth * 0.20), icon.getLayoutParams().width);
        assertEquals((int) (manager.screenHeight * 0.12), icon.getLayoutParams().height);
        // Position is a float, so a 1-pixel tolerance absorbs rounding between the percentage and
        // the placed x.
        assertEquals((int) (manager.screenWidth * 0.75), icon.getX(), 1f);
        // A click is expected to report click, open and close for the float ad type; containsAll
        // ignores their order and any other logged lines.
        icon.performClick();
        HostApp.idle();
        assertTrue(HostApp.reported().containsAll(Arrays.asList("onAdClick AD_TYPE_FLOAT_AD",
                "onAdOpened AD_TYPE_FLOAT_AD", "onAdClosed AD_TYPE_FLOAT_AD")));

        // Hidden by placement key; afterwards the icon is expected to be removed from its parent,
        // not just made invisible.
        manager.hideAd(-1, "float_icon_main");
        HostApp.idle();
        assertNull(icon.getParent());
    }

    @Test
    public void emptyKeyShowsTheFirstReadyIconWithItsParams() {
        HostApp.start();
        FenmeNixManager manager = MiniGameSdk.fenmeNixManager;
        // Takes whichever key the map yields first and finds its params by that key's index in
        // okSpinPlacements, so the test relies on placementParams being in the same order as
        // okSpinPlacements.
        String first = manager.okSpinViews.keySet().iterator().next();
        FenmeNixParams params = manager.placementParams.get(manager.okSpinPlacements.indexOf(first));

        manager.showOkSpinAd("", null);
        HostApp.idle();
        View icon = manager.okSpinViews.get(first);
        assertSame(manager.container, icon.getParent());
        assertEquals(manager.screenWidth * params.getPercentage_width() / 100, icon.getLayoutParams().width);
    }

    @Test
    public void okSpinShowBeforeAnIconLoadsReportsUnreadyAndLaterShowsStillWork() {
        MainActivity activity = HostApp.start();
        FenmeNixManager manager = new FenmeNixManager();
        // A fresh manager with no placement params, so no icon exists yet when showOkSpinAd is
        // called.
        manager.init(activity, activity, activity, "OkSpin", "key", Arrays.asList());
        HostApp.idle();

        manager.showOkSpinAd("", null);
        // Checked without idling, so the unready error is expected to be reported synchronously by
        // the show call.
        assertTrue(HostApp.reported().contains("onAdShowError AD_TYPE_FLOAT_AD OkSpin float ad unready"));

        // A placement loaded by the host has no configured params: shown at 0,0 in its own size
        manager.loadOkSpinBanner("float_icon_extra");
        HostApp.idle();
        manager.showOkSpinAd("float_icon_extra", null);
        HostApp.idle();
        View icon = manager.okSpinViews.get("float_icon_extra");
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(0f, icon.getX(), 0f);
    }

    @Test
    public void okSpinRetriesFailedPlacementsOnlyForCodes201To204() {
        HostApp.start();
        FenmeNixManager manager = MiniGameSdk.fenmeNixManager;
        OkSpinAdListener listener = new OkSpinAdListener(manager);

        listener.onIconLoadFailed("float_icon_main", new Error(500, "placement float_icon_main server error"));
        // Advancing the paused main looper's clock by two seconds runs any retry posted with a
        // delay up to that; for code 500 none is expected, so the list stays empty and the counter
        // stays 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(manager.failedPlacements.isEmpty());
        assertEquals(0, manager.retryCount);

        listener.onIconLoadFailed("float_icon_main", new Error(203, "placement float_icon_main no fill"));
        assertEquals(Arrays.asList("float_icon_main"), manager.failedPlacements);
        // Pushing the counter to 9 makes the checks below prove that a successful retry resets it
        // instead of letting earlier failures count on.
        manager.retryCount = 9;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The retried load came back ready, so later failures get their own ten retries
        assertTrue(manager.failedPlacements.isEmpty());
        assertEquals(0, manager.retryCount);
    }

    @Test
    public void adFlyAdShowsSizedFromPercentagesOrViewConfigAndHides() {
        MainActivity activity = HostApp.start();
        FenmeNixManager manager = new FenmeNixManager();
        manager.init(activity, activity, activity, "adFly", "key", AD_FLY_PARAMS);
        HostApp.idle();
        assertTrue(manager.isAdReady());

        manager.showAdFlyAd(null);
        HostApp.idle();
        assertSame(manager.container, manager.adView.getParent());
        // Width is set on clickView while position is set on adView; on a 1080 px wide screen 25%
        // gives 270.
        assertEquals((int) (manager.screenWidth * 0.25), manager.clickView.getLayoutParams().width);
        assertEquals(manager.screenHeight * 0.20f, manager.adView.getY(), 1f);

        manager.hideAd(0, null);
        HostApp.idle();
        assertNull(manager.adView.getParent());

        // An explicit config of 300 by 150 px at x 10 and y 20 overrides the percentages when
        // showing again after the hide.
        manager.showAdFlyAd(new FenmeNixViewConfig(300, 150, 10f, 20f));
        HostApp.idle();
        assertEquals(300, manager.clickView.getLayoutParams().width);
        assertEquals(150, manager.clickView.getLayoutParams().height);
        assertEquals(10f, manager.adView.getX(), 0f);
    }

    @Test
    public void showBeforeInitReportsFloatAdError() {
        MainActivity activity = HostApp.start();
        FenmeNixManager manager = new FenmeNixManager();
        // Same init as the ready case except for the key, and the manager then reports not ready.
        manager.init(activity, activity, activity, "adFly", "", AD_FLY_PARAMS);
        HostApp.idle();
        assertFalse(manager.isAdReady());

        manager.showAdFlyAd(null);
        assertTrue(HostApp.reported().contains("onAdShowError AD_TYPE_FLOAT_AD AdFly uninitialized"));
    }
}
