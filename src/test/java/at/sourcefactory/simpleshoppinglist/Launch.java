package at.sourcefactory.simpleshoppinglist;

import android.app.Activity;
import android.app.Dialog;

import at.sourcefactory.simpleshoppinglist.activities.ProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app's launcher twice, as a user would, and prints what the screen shows:
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        for (int start = 1; start <= 2; start++) {
            ShadowDialog.reset();
            Activity screen = Robolectric.buildActivity(ProductListActivity.class).setup().get();
            System.out.println("Start " + start + " - title: " + screen.getTitle());
            System.out.println("  rows: " + Screen.texts(screen.findViewById(android.R.id.content)));
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("  dialog: " + (dialog == null ? "none" : Screen.texts(dialog.getWindow().getDecorView())));
        }
    }
}
