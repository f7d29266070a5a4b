/*
 * Launches the app once and prints two things: every line MainActivity logged from the SDK, then
 * the content view tree with one view per line, children indented two spaces deeper.
 */
package vip.minigame.idledino;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: mvn -B -q test -Dtest=LaunchApp
 * Prints what the SDK reported to MainActivity and the views it put on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        MainActivity activity = HostApp.start();
        System.out.println("Reported to MainActivity:");
        for (String reported : HostApp.reported()) {
            System.out.println("  " + reported);
        }
        System.out.println("Views on the screen:");
        print((View) activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Views without an id print no name; others show their resource entry name after @.
        String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
        // A visible view gets no suffix; any other is marked gone or invisible.
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
