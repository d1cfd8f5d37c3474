/*
 * Stores and reads rows of the backends table, which pairs a tag with a configuration kept as JSON
 * text. Database builds this object and calls prepare before handing it out. Lookups return plain
 * BackendDataObject values copied out of the cursor, and each cursor is closed before returning.
 */
package at.sourcefactory.simpleshoppinglist.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.sourcefactory.simpleshoppinglist.dataobject.BackendDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BackendDao extends AbstractDao
{
    public BackendDao(SQLiteDatabase db)
    {
        super(db, "backends");
    }

    /**
     * Creates the table on first use. IF NOT EXISTS makes repeated calls harmless.
     */
    protected void prepare()
    {
        String SQLUpdate = "CREATE TABLE IF NOT EXISTS " + this.tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tag VARCHAR(60), "
                + "config TEXT);";

        db.execSQL(SQLUpdate);
    }

    public boolean hasBackend(String tag)
    {
        Cursor cursor = db.query(this.tableName,
                new String[]{"tag"},
                "tag = ?", new String[]{tag},
                null, null, null);

        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    /**
     * The JSON is stored through toString. No duplicate check is made, so callers that want one
     * tag per row must ask hasBackend first.
     */
    public void addBackend(String tag, JSONObject config)
    {
        ContentValues newValues = new ContentValues();

        newValues.put("tag", tag);
        newValues.put("config", config.toString());

        this.create(this.tableName, newValues);
    }

    /**
     * Returns all backends
     *
     * @return List of BackendDataObjects
     */
    public List<BackendDataObject> getAll()
    {
        List<BackendDataObject> itemList = new ArrayList<>();

        String sql = "SELECT id, tag, config FROM " + this.tableName;

        Cursor cursor = db.rawQuery(sql, null);

        // The count guard is needed because the do-while reads the first row before testing for
        // more. An empty table yields an empty list, not an error.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                BackendDataObject object = new BackendDataObject();

                object.setId(cursor.getInt(cursor.getColumnIndex("id")));
                object.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                object.setConfig(cursor.getString(cursor.getColumnIndex("config")));

                itemList.add(object);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return itemList;
    }

    /**
     * Returns a backend with the given id or null if it's not existing
     *
     * @param id
     * @return BackendDataObject
     */
    public BackendDataObject get(int id)
    {
        // The id is an int concatenated into the SQL, so the statement only ever holds digits
        // there.
        String sql = "SELECT id, tag, config FROM " + this.tableName + " WHERE id = " + id;
        Cursor cursor = db.rawQuery(sql, null);

        // If several rows matched, only the first one is copied.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            BackendDataObject object = new BackendDataObject();

            object.setId(cursor.getInt(cursor.getColumnIndex("id")));
            object.setTag(cursor.getString(cursor.getColumnIndex("tag")));
            object.setConfig(cursor.getString(cursor.getColumnIndex("config")));

            cursor.close();
            return object;
        }

        cursor.close();
        return null;
    }
}
