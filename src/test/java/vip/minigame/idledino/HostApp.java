/*
 * Helpers shared by the tests, acting on Robolectric's paused main looper and its captured log.
 */
package vip.minigame.idledino;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its launcher does and reads back what the SDK reported to it.
 */
public final class HostApp {

    public static MainActivity start() {
        // Setup runs the activity through create, start and resume; idling then runs what was
        // posted meanwhile.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs only tasks already due; delayed tasks wait until a test advances the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What MainActivity was told through MiniGameSdkInitCallback and AdStatusListener, in order.
     */
    public static List<String> reported() {
        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IdleDino")) {
            reported.add(item.msg);
        }
        return reported;
    }
}
