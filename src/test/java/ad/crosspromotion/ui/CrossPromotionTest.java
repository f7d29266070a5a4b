/*
 * Robolectric tests of the cross-promotion helper as MiniGameSdk.init builds it, reached through
 * the static MiniGameSdk.crossPromotionHelper after HostApp.start. The tests drive the helper
 * through its public views and fields. They cover showing and hiding the floating button, opening
 * the game list and a game's link, random picking, and dragging the button to a screen edge.
 * HostApp.idle is called after show and hide, before their results are checked.
 */
package ad.crosspromotion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.DragEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanex.minicloudsdk.MiniGameSdk;
import com.tallanex.minicloudsdk.R;
import com.tallanex.minicloudsdk.config.platform.CrossPromotionGame;
import com.tallanex.minicloudsdk.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

import java.util.ArrayList;
import java.util.HashSet;

import vip.minigame.idledino.HostApp;
import vip.minigame.idledino.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

    @Test
    public void centerButtonOpensTheGameListWhoseGameOpensItsLink() {
        MainActivity activity = HostApp.start();
        CrossPromotionHelper helper = MiniGameSdk.crossPromotionHelper;
        // Hides first, so the later show can be seen attaching a view that was detached.
        helper.hideGameCenterAd();
        HostApp.idle();
        assertNull(helper.dragView.getParent());
        helper.showGameCenterAd();
        HostApp.idle();
        assertSame(helper.rootLayout, helper.dragView.getParent());

        helper.centerView.performClick();
        assertEquals(View.VISIBLE, helper.dragListView.getVisibility());
        assertEquals(View.GONE, helper.centerView.getVisibility());
        RecyclerView games = helper.dragListView.findViewById(R.id.rv_games);
        // RecyclerView creates child views only in a layout pass, so the list is measured and laid
        // out by hand; 300 by 1500 px leaves room for all three rows.
        games.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        games.layout(0, 0, 300, 1500);
        // Three rows, the same count that pickRandomGames returns in the next test.
        assertEquals(3, games.getChildCount());
        games.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped row is position 0, so the started intent's link must equal the link of the
        // adapter's first game.
        assertEquals(helper.dragListAdapter.games.get(0).getLink(), opened.getStringExtra("link"));

        helper.dragListView.findViewById(R.id.iv_close).performClick();
        assertEquals(View.VISIBLE, helper.centerView.getVisibility());
        assertEquals(View.GONE, helper.dragListView.getVisibility());
    }

    @Test
    public void pickedGamesAreDistinctAndKeepTheConfigOrder() {
        HostApp.start();
        CrossPromotionHelper helper = MiniGameSdk.crossPromotionHelper;
        // Fifty rounds, since a single pick could pass by chance.
        for (int round = 0; round < 50; round++) {
            ArrayList<CrossPromotionGame> picked = helper.pickRandomGames();
            assertEquals(3, picked.size());
            assertEquals(3, new HashSet<>(picked).size());
            for (int i = 1; i < picked.size(); i++) {
                // Strictly increasing config indexes mean the picks keep the config order.
                assertTrue(helper.games.indexOf(picked.get(i - 1)) < helper.games.indexOf(picked.get(i)));
            }
        }
    }

    @Test
    public void dragEndingOnTheLeftHalfMovesButtonAndListLeftInsideTheScreen() {
        HostApp.start();
        CrossPromotionHelper helper = MiniGameSdk.crossPromotionHelper;
        // Drops at a quarter of the width and 100 px below the bottom of the screen, to check that
        // the left side is chosen and y is clamped.
        drag(helper, helper.screenWidth / 4f, helper.screenHeight + 100f);

        assertFalse(helper.onRightSide);
        ConstraintLayout.LayoutParams center = (ConstraintLayout.LayoutParams) helper.centerView.getLayoutParams();
        ConstraintLayout.LayoutParams list = (ConstraintLayout.LayoutParams) helper.dragListView.getLayoutParams();
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, center.startToStart);
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, list.startToStart);
        // y is clamped so the button's bottom meets the screen's bottom: with a screen 1920 high
        // and a button 100 high, y is 1820.
        assertEquals(helper.screenHeight - helper.centerView.getHeight(), helper.centerView.getY(), 0.5f);
        assertEquals(View.VISIBLE, helper.centerView.getVisibility());

        drag(helper, helper.screenWidth - 10f, 400f);
        assertTrue(helper.onRightSide);
        // The button centres on the drop point: a button 100 px high dropped at y 400 gets y 350.
        assertEquals(400f - helper.centerView.getHeight() / 2, helper.centerView.getY(), 0.5f);
    }

    @Test
    public void showBeforeInitReportsCrossPromotionError() {
        MainActivity activity = HostApp.start();
        // A new helper that was never given its views or config, so showing it must report the
        // error through the listener.
        CrossPromotionHelper helper = new CrossPromotionHelper();
        helper.adStatusListener = activity;
        helper.showGameCenterAd();
        assertTrue(HostApp.reported().contains("onAdShowError AD_TYPE_CROSS_PROMOTION CrossPromotionHelper uninitialized"));
    }

    private static void drag(CrossPromotionHelper helper, float x, float y) {
        // Sends started, drop and ended in the order a real drag delivers them; only the drop
        // carries coordinates.
        helper.dragView.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        helper.dragView.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x).setY(y).build());
        helper.dragView.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
    }
}
