/*
 * Checks that starting MainActivity brings up each SDK part from the bundled config: it expects
 * the three init-success lines in the log, the banner container and drag view in the content view,
 * and the OkSpin icons loaded into content but hidden until shown.
 */
package vip.minigame.idledino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.tallanex.minicloudsdk.MiniGameSdk;
import com.tallanex.minicloudsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startSetsEverySdkPartGoingFromTheBundledConfig() {
        MainActivity activity = HostApp.start();

        List<String> reported = HostApp.reported();
        // Passing the whole list as the message shows every logged line when an init line is
        // missing.
        assertTrue(reported.toString(), reported.contains("onIronSourceInitSuccess"));
        assertTrue(reported.toString(), reported.contains("onCrossPromotionInitSuccess"));
        assertTrue(reported.toString(), reported.contains("onFenmeNixInitSuccess"));

        FrameLayout content = activity.findViewById(android.R.id.content);
        assertNotNull(content.findViewById(R.id.banner_container));
        assertEquals(View.VISIBLE, content.findViewById(R.id.ctl_drag_center_view).getVisibility());
        // Both OkSpin placements of the config are loaded and attached hidden
        assertEquals(2, MiniGameSdk.fenmeNixManager.okSpinViews.size());
        for (View icon : MiniGameSdk.fenmeNixManager.okSpinViews.values()) {
            // Icons are expected as direct children of content, not of a nested layout.
            assertSame(content, icon.getParent());
            assertEquals(View.GONE, icon.getVisibility());
        }
    }
}
