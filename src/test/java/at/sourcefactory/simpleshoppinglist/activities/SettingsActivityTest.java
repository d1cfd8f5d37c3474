/*
 * Drives the settings screen under Robolectric and checks three things: toggling an option stores
 * it and shows a toast, the dark-mode spinner stores and applies the night mode, and export writes
 * a shareable file that imports back. Before each test, start() creates a "Tools" list holding one
 * active and one inactive item, then builds the activity. Helpers find buttons and checkboxes by
 * walking the view tree, fill in the export dialog, and answer the document picker with a chosen
 * URI as an activity result. Import failures are recognised by the title of the dialog that is
 * shown.
 */
package at.sourcefactory.simpleshoppinglist.activities;

import static at.sourcefactory.simpleshoppinglist.Screen.dialog;
import static at.sourcefactory.simpleshoppinglist.Screen.find;
import static at.sourcefactory.simpleshoppinglist.Screen.idle;
import static at.sourcefactory.simpleshoppinglist.Screen.press;
import static at.sourcefactory.simpleshoppinglist.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.share.ImportHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The activity under test, built anew for each test by start().
     */
    private SettingsActivity screen;
    /**
     * Id of the "Tools" list made in start(); create returns a long, which is cast to int here.
     */
    private int tools;

    @Before
    public void start() {
        tools = (int) Database.getListsModel().create("Tools");
        Database.getItemsModel().add(tools, "Nails");
        Database.getItemsModel().add(tools, "Glue", false);
        // setup() runs the lifecycle through resume, so the activity already sees the list and
        // items added above.
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private View content() {
        return screen.findViewById(android.R.id.content);
    }

    /**
     * Buttons are matched by their shown text against the string resource, so every button with
     * that text is clicked, not only the first; idle() then runs posted work so dialogs and
     * started activities are visible to the caller.
     */
    private void click(int text) {
        for (Button button : all(content(), Button.class)) {
            if (button.getText().toString().equals(screen.getString(text))) {
                button.performClick();
            }
        }
        idle();
    }

    /**
     * Depth-first search for views of the given type; a matching view is added and its children
     * are not searched, so matches nested inside a matching ViewGroup are missed.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private List<CheckBox> dialogBoxes() {
        // The boxes come back in view-tree order, which the index-based callers rely on.
        return all(dialog().getWindow().getDecorView(), CheckBox.class);
    }

    private String dialogTitle() {
        return shadowOf(dialog()).getTitle().toString();
    }

    /**
     * Sets the first box of the export dialog from settings and the box at index 2 from tools,
     * then presses OK; returns the shared file URI, or null when no activity was started.
     */
    private String export(boolean settings, boolean tools) {
        click(R.string.button_export);
        dialogBoxes().get(0).setChecked(settings);
        dialogBoxes().get(2).setChecked(tools);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // A chooser wraps the real share intent in EXTRA_INTENT, and the file URI is in that inner
        // intent's EXTRA_STREAM.
        return chooser == null ? null : ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM).toString();
    }

    /**
     * Clicking import must start an ACTION_OPEN_DOCUMENT picker; the test answers it with
     * RESULT_OK and the given URI as data, as if the user had picked that file.
     */
    private void importFile(String uri) {
        click(R.string.button_import);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        idle();
    }

    @Test
    public void rowOrBoxTogglesASettingWithAToast() {
        // The first checkbox's parent is the whole option row, and clicking the row rather than
        // the box must toggle the setting too.
        View row = (View) all(content(), CheckBox.class).get(0).getParent();
        assertEquals("Ticked items at the end", texts(row));
        row.performClick();
        assertTrue(Database.getSettingsModel().getBool("removed_to_end"));
        assertEquals("Ticked items at the end enabled", ShadowToast.getTextOfLatestToast());

        CheckBox box = all(content(), CheckBox.class).get(0);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(Database.getSettingsModel().getBool("removed_to_end"));
        assertEquals("Ticked items at the end disabled", ShadowToast.getTextOfLatestToast());
        // After two toggles the screen still shows eight checkboxes, so toggling neither adds nor
        // drops rows.
        assertEquals(8, all(content(), CheckBox.class).size());
    }

    @Test
    public void darkModeIsStoredAndAppliedAtOnce() {
        // Called outside a layout pass: Robolectric recreates the activity at once, which fails inside one.
        Spinner darkMode = find(content(), Spinner.class);
        // Position 1 is chosen by calling the listener directly, and it must be stored as 1 under
        // dark_mode and applied as MODE_NIGHT_YES.
        darkMode.getOnItemSelectedListener().onItemSelected(darkMode, null, 1, 1);
        assertEquals(1, Database.getSettingsModel().get("dark_mode"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void exportWithNothingTickedShowsNotice() {
        // With both boxes cleared, no chooser starts, so the helper returns null and a dialog with
        // the no-data title appears instead.
        assertNull(export(false, false));
        assertEquals(screen.getString(R.string.dialog_export_no_data_title), dialogTitle());
    }

    @Test
    public void exportedFileImportsBackAndAppliesItsDarkMode() {
        // Non-default values are stored before export, so the import can later be seen restoring
        // them.
        Database.getSettingsModel().update("cap_items", 0);
        Database.getSettingsModel().update("dark_mode", 2);
        String uri = export(true, true);
        assertEquals("content://at.mkweb.android.simpleshoppinglist.fileprovider/shared/shoppinglist-export.shl", uri);
        assertTrue(new File(screen.getFilesDir(), "shared/shoppinglist-export.shl").isFile());

        // Between export and import, the Tools list is swapped for an empty one of the same name
        // and both settings are changed, so every restored value proves the import worked.
        Database.getListsModel().get(tools).remove();
        Database.getListsModel().create("Tools");
        Database.getSettingsModel().update("cap_items", 1);
        Database.getSettingsModel().update("dark_mode", 0);
        importFile(uri);
        // Every box in the import dialog is ticked, so both settings and lists are taken.
        for (CheckBox box : dialogBoxes()) {
            box.setChecked(true);
        }
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(screen.getString(R.string.import_success_title), dialogTitle());
        assertEquals(0, Database.getSettingsModel().get("cap_items"));
        // The stored dark_mode 2 must come back as MODE_NIGHT_NO, with the spinner at position 2.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, find(content(), Spinner.class).getSelectedItemPosition());
        // The count stays at two, the list that was already there plus Tools, so the imported
        // Tools took the place of the empty same-named list instead of sitting beside it.
        assertEquals(2, Database.getListsModel().getAll().size());
        StringBuilder items = new StringBuilder();
        Database.getListsModel().getByName("Tools").getProducts().forEach(p -> items.append(p.getName()).append(p.isActive()).append(" "));
        // Item order isn't fixed, so both orders are accepted; each name is followed by its active
        // flag, as in "Nailstrue Gluefalse ".
        assertTrue(items.toString(), items.toString().matches("(Nailstrue Gluefalse |Gluefalse Nailstrue )"));
    }

    @Test
    public void plainTextFileGivesTheErrorAlert() throws Exception {
        // A plain text file that is not an export is offered through a file URI and must end in
        // the error dialog.
        File file = new File(screen.getFilesDir(), "notes.txt");
        java.nio.file.Files.write(file.toPath(), "Milk, bread".getBytes());
        importFile(Uri.fromFile(file).toString());
        assertEquals(screen.getString(R.string.dialog_import_error_title), dialogTitle());
    }

    @Test
    public void importRejectsInvalidSections() {
        // Each document differs from a valid export in one way: a wrong root, no created
        // attribute, an unknown section, an unknown child of settings, a non-numeric value, or an
        // item placed straight under lists.
        String[] invalid = {
                "<notes/>",
                "<simpleshoppinglist version=\"3.9\"/>",
                "<simpleshoppinglist version=\"3.9\" created=\"now\"><notes/></simpleshoppinglist>",
                "<simpleshoppinglist version=\"3.9\" created=\"now\"><settings><option/></settings></simpleshoppinglist>",
                "<simpleshoppinglist version=\"3.9\" created=\"now\"><settings><setting key=\"cap_items\" value=\"yes\"/></settings></simpleshoppinglist>",
                "<simpleshoppinglist version=\"3.9\" created=\"now\"><lists><item active=\"1\">Milk</item></lists></simpleshoppinglist>",
        };
        for (String xml : invalid) {
            screen.drawOptions();
            new ImportHandler(screen).start(xml);
            // The xml is used as the assertion message, so a failure names the document that was
            // accepted.
            assertEquals(xml, screen.getString(R.string.dialog_import_error_title), dialogTitle());
            // The dialog is dismissed so the next iteration reads its own dialog.
            dialog().dismiss();
        }
    }

    @Test
    public void replacedListStaysTheLastChosenOne() {
        // Tools is marked as the last chosen list before an import replaces it.
        Database.getSettingsModel().setLastList(tools);
        new ImportHandler(screen).start("<simpleshoppinglist version=\"3.9\" created=\"now\"><lists>"
                + "<list name=\"Tools\"><item active=\"1\">Saw</item></list></lists></simpleshoppinglist>");
        dialogBoxes().get(0).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);

        int replaced = Database.getListsModel().getByName("Tools").getId();
        // The replacement is a new row with a new id, yet the last-list setting must follow it
        // rather than keep the deleted id.
        assertTrue(replaced != tools);
        assertEquals(replaced, Database.getSettingsModel().getLastCategory());
        assertEquals("Saw", Database.getItemsModel().getItems(replaced).get(0).getName());
    }
}
