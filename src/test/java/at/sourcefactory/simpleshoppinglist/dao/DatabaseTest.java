/*
 * Checks the data-access objects against Robolectric's SQLite database, reached through the static
 * Database accessors. The tests cover settings seeding that keeps stored values, version notes and
 * flags kept out of the settings list, a word list without duplicates, deletes of items and sort
 * rows scoped to one list, backend lookup by id and tag, and list lookup by a name containing a
 * quote.
 */
package at.sourcefactory.simpleshoppinglist.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sourcefactory.simpleshoppinglist.Registry;
import at.sourcefactory.simpleshoppinglist.dataobject.SettingDataObject;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void seedingSettingsKeepsStoredValues() {
        Database.getSettingsModel().update("cap_items", 0);
        // prepare() seeds the default settings; a value stored before it must survive, and ten
        // settings exist afterwards.
        Database.getSettingsModel().prepare();
        assertEquals(0, Database.getSettingsModel().get("cap_items"));
        assertEquals(10, Database.getSettingsModel().getAll().size());
    }

    @Test
    public void versionNotesAndFlagsStayOutOfSettings() {
        SettingDao settings = Database.getSettingsModel();
        // Version notes and flags are written through their own calls and must not appear in
        // getAll(), which the loop checks by key prefix.
        settings.setVersionNote("3.9");
        settings.setFlag("notice_del_longclick");
        assertTrue(settings.hasVersionNote("3.9"));
        assertFalse(settings.hasVersionNote("4.0"));
        assertTrue(settings.hasFlag("notice_del_longclick"));
        for (SettingDataObject setting : settings.getAll()) {
            assertFalse(setting.getKey().startsWith("version_") || setting.getKey().startsWith("flag_"));
        }
    }

    @Test
    public void wordListKeepsNoDuplicates() {
        WordlistDao words = Database.getWordlistModel();
        words.addIfNotExists("Milk");
        words.addIfNotExists("Milk");
        // Duplicates are found case-sensitively: the second "Milk" is dropped, "milk" is kept, and
        // insertion order is preserved.
        words.addIfNotExists("milk");
        assertEquals(List.of("Milk", "milk"), words.getAll());
    }

    @Test
    public void itemsAndSortRowsOfOneListAreDeletedAlone() {
        int other = (int) Database.getListsModel().create("Other");
        Database.getItemsModel().add(0, "Milk");
        Database.getItemsModel().add(other, "Nails");
        SQLiteDatabase db = (SQLiteDatabase) Registry.get(Registry.DATABASE);
        Database.getSortModel();
        // One sort row per list is written with raw SQL, for item ids 1 and 2, so the sort model's
        // delete can be checked on its own.
        db.execSQL("INSERT INTO sort (category_id, item_id, sort_nr) VALUES (?, 1, 1), (?, 2, 1)", new Object[]{0, other});

        Database.getItemsModel().deleteAllInCategory(0);
        Database.getSortModel().deleteAllInCategory(0);

        assertTrue(Database.getItemsModel().getItems(0).isEmpty());
        assertEquals("Nails", Database.getItemsModel().getItems(other).get(0).getName());
        // Only the other list's sort row may remain.
        Cursor sort = db.rawQuery("SELECT category_id FROM sort", null);
        sort.moveToFirst();
        assertEquals(1, sort.getCount());
        assertEquals(other, sort.getInt(0));
        sort.close();
    }

    @Test
    public void backendsAreFoundByIdAndTag() {
        BackendDao backends = Database.getBackendModel();
        assertFalse(backends.hasBackend("rest"));
        backends.addBackend("rest", new JSONObject());
        assertTrue(backends.hasBackend("rest"));
        int id = backends.getAll().get(0).getId();
        assertEquals("rest", backends.get(id).getTag());
        // The id comes from getAll(), and the next id has no backend, so get returns null.
        assertNull(backends.get(id + 1));
    }

    @Test
    public void listNameWithAQuoteIsFoundByName() {
        int id = (int) Database.getListsModel().create("Mom's list");
        // The apostrophe must be taken as part of the value, and "Mom" alone finds nothing, so the
        // lookup needs the exact name.
        assertEquals(id, Database.getListsModel().getByName("Mom's list").getId());
        assertNull(Database.getListsModel().getByName("Mom"));
    }
}
