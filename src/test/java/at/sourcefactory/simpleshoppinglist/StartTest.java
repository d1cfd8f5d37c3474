package at.sourcefactory.simpleshoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import at.sourcefactory.simpleshoppinglist.activities.ProductListActivity;
import at.sourcefactory.simpleshoppinglist.dao.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartSeedsListShowsNoteOnceAndSchedulesSync() throws Exception {
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class).setup().get();

        assertEquals("Shopping list", activity.getTitle().toString());
        assertEquals("Shopping list", Database.getListsModel().getName(0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        Dialog note = ShadowDialog.getLatestDialog();
        assertNotNull(note);
        assertTrue(note.isShowing());
        assertTrue(Database.getSettingsModel().hasVersionNote("3.9"));

        note.dismiss();
        ShadowDialog.reset();
        Robolectric.buildActivity(ProductListActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        List<WorkInfo> work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("sync").get();
        assertEquals(1, work.size());
    }
}
