/*
 * Key/value store for app settings, version notes and flags, all kept in one settings table with
 * integer values. prepare creates the table and inserts each default only when its key is missing,
 * so values the user changed survive restarts. Version notes and flags are stored as keys with the
 * prefixes version_ and flag_, tested by presence alone, and left out of getAll. Booleans are
 * written as 1 or 0. get returns 0 for an unknown key, so a missing setting reads the same as one
 * set to 0.
 */
package at.sourcefactory.simpleshoppinglist.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.sourcefactory.simpleshoppinglist.dataobject.SettingDataObject;

import java.util.ArrayList;

public class SettingDao extends AbstractDao
{
    /**
     * Values stored under dark_mode.
     */
    public static final int DARK_MODE_AUTO = 0;
    public static final int DARK_MODE_ON   = 1;
    public static final int DARK_MODE_OFF  = 2;

    public SettingDao(SQLiteDatabase db)
    {
        super(db, "settings");
    }

    protected void prepare()
    {
        String SQLUpdate = "CREATE TABLE IF NOT EXISTS " + this.tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`key` VARCHAR(255), "
                + "value BOOLEAN);";

        db.execSQL(SQLUpdate);

        createIfNotExists("removed_to_end", false);
        createIfNotExists("sort_alphabeticaly", false);
        createIfNotExists("sort_default_direction", 0);
        createIfNotExists("sort_alpha_direction", 0);
        createIfNotExists("sort_alpha_caseignore", 0);
        // Holds the id of the last list shown, read and written through getLastCategory and
        // setLastList.
        createIfNotExists("last_category", 0);
        createIfNotExists("dark_mode", DARK_MODE_AUTO);
        createIfNotExists("cap_lists", 1);
        createIfNotExists("cap_items", 1);
        createIfNotExists("item_multiline", 0);
    }

    public boolean createIfNotExists(String key, int defaultVal)
    {
        if (!this.exists(key)) {
            Log.d("DBINIT", "Creating setting »" + key + "«");

            // Existence is checked and the row inserted in two separate steps. The return value
            // tells whether a default was written.
            this.create(key, defaultVal);

            return true;
        }

        return false;
    }

    public boolean createIfNotExists(String key, boolean defaultVal)
    {
        return createIfNotExists(key, defaultVal == true ? 1 : 0);
    }

    public boolean exists(String p_key)
    {
        Cursor cursor = db.query(this.tableName,
                new String[]{"key"},
                "key = ?", new String[]{p_key},
                null, null, null);

        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    public void create(String p_key, boolean p_value)
    {
        this.create(p_key, p_value == true ? 1 : 0);
    }

    /**
     * Inserts without checking for an existing key, so calling this twice gives duplicate rows.
     * get and update act on rows matching the key.
     */
    public void create(String p_key, int p_value)
    {
        ContentValues newValues = new ContentValues();

        newValues.put("key", p_key);
        newValues.put("value", p_value);

        this.create(this.tableName, newValues);
    }

    public boolean hasVersionNote(String p_note)
    {
        String key = "version_" + p_note;

        String sql = "SELECT id"
                + " FROM " + this.tableName + " WHERE `key` = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{key});

        boolean result = cursor.getCount() > 0;

        cursor.close();

        return result;
    }

    /**
     * Each call adds another row. hasVersionNote only tests for presence, so repeats do not change
     * its answer.
     */
    public void setVersionNote(String p_note)
    {
        String key = "version_" + p_note;

        this.create(key, 1);
    }

    public boolean hasFlag(String p_flag)
    {
        String key = "flag_" + p_flag;

        String sql = "SELECT id"
                + " FROM " + this.tableName + " WHERE `key` = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{key});

        boolean result = cursor.getCount() > 0;

        cursor.close();

        return result;
    }

    public void setFlag(String p_flag)
    {
        String key = "flag_" + p_flag;

        this.create(key, 1);
    }

    public ArrayList<SettingDataObject> getAll()
    {
        ArrayList<SettingDataObject> itemList = new ArrayList<>();

        String sql = "SELECT id, `key`, value FROM " + this.tableName;

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                String key = cursor.getString(cursor.getColumnIndex("key"));

                // Keeps version notes and flags out of the list, so only real settings are
                // returned.
                if (!key.startsWith("version_") && !key.startsWith("flag_")) {
                    SettingDataObject object = new SettingDataObject();

                    object.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    object.setKey(key);
                    object.setValue(cursor.getInt(cursor.getColumnIndex("value")));

                    Log.d("Model", "Key: " + object.getKey() + "; Value: " + object.getValue());

                    itemList.add(object);
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return itemList;
    }

    public int get(String p_key)
    {
        Cursor cursor = db.query(this.tableName,
                new String[]{"value"},
                "key = ?", new String[]{p_key},
                null, null, null);

        // Stays 0 when the key is missing, which callers cannot tell apart from a stored 0.
        int result = 0;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getInt(cursor.getColumnIndex("value"));

            cursor.close();

            return result;
        }

        cursor.close();

        return result;
    }

    /**
     * Only a positive value counts as true. For a stored -1, getBool returns false while isActive
     * returns true.
     */
    public boolean getBool(String p_key)
    {
        return this.get(p_key) > 0;
    }

    public boolean isActive(String p_key)
    {
        return this.get(p_key) != 0;
    }

    /**
     * Only changes existing rows. If the key is missing, no row matches and nothing is stored,
     * which is why prepare seeds every default key.
     */
    public void update(String p_key, int p_value)
    {
        ContentValues newValues = new ContentValues();

        newValues.put("value", p_value);

        this.db.update(this.tableName,
                newValues,
                "key = ?",
                new String[]{p_key});
    }

    public void update(String p_key, boolean p_value)
    {
        this.update(p_key, p_value == true ? 1 : 0);
    }

    public void setLastList(int catId)
    {
        this.update("last_category", catId);
    }

    public int getLastCategory()
    {
        return this.get("last_category");
    }
}
