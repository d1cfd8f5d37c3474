/*
 * Reads and writes the categories table that holds the shopping lists, each with a name and an
 * optional backend id. prepare creates the table, adds the backend_id column to tables made before
 * it existed, and seeds one list named after the app when the table is empty. The lookup methods
 * copy the id, name and backend id into ListDataObject values and return null when nothing
 * matches. Creation methods return the new row id as a float, or -1 on a failed insert.
 */
package at.sourcefactory.simpleshoppinglist.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.sourcefactory.simpleshoppinglist.dataobject.ListDataObject;

import java.util.ArrayList;

public class ListDao extends AbstractDao
{
    private String appName;

    public ListDao(SQLiteDatabase db, String p_appName)
    {
        super(db, "categories");
        this.appName = p_appName;
    }

    /**
     * The id is passed as a bound parameter, so the count is either 0 or 1 under the primary key.
     */
    public boolean exists(int p_id)
    {
        String id = Integer.toString(p_id);

        Cursor cursor = db.query(this.tableName,
                new String[]{"id"},
                "id = ?", new String[]{id},
                null, null, null);

        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    protected void prepare()
    {
        String SQLUpdate = "CREATE TABLE IF NOT EXISTS " + this.tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name VARCHAR(255));";

        db.execSQL(SQLUpdate);

        // Upgrade step for tables made by the older CREATE statement above. A new table also lacks
        // backend_id at this point, so it always receives the column here too.
        if (!this.columnExists("backend_id")) {
            Log.d("db", "creating column " + this.tableName + "/backend_id");

            String SQLAddBackendId = "ALTER TABLE " + this.tableName + " ADD COLUMN "
                    + "backend_id INTEGER DEFAULT NULL;";

            // Existing rows get NULL in the new column, meaning no backend.
            db.execSQL(SQLAddBackendId);
        }

        // if anything has to be in database, this needs to be checked here:
        if (getAll().size() < 1) {
            createInitial(this.appName);
        }
    }

    /**
     * Inserts an explicit id of 0 instead of letting AUTOINCREMENT pick one, so the seeded list
     * always has id 0. A second call would collide with that primary key and the insert would
     * fail.
     */
    public void createInitial(String p_name)
    {
        ContentValues newValues = new ContentValues();

        newValues.put("id", 0);
        newValues.put("name", p_name);

        this.create(this.tableName, newValues);
    }

    /**
     * backend_id is left at its NULL default, giving a list that is not tied to a backend.
     */
    public float create(String p_name)
    {
        ContentValues newValues = new ContentValues();

        newValues.put("name", p_name);

        return this.create(this.tableName, newValues);
    }

    public float create(String p_name, int p_backendId)
    {
        ContentValues newValues = new ContentValues();

        newValues.put("name", p_name);
        newValues.put("backend_id", p_backendId);

        return this.create(this.tableName, newValues);
    }

    /**
     * Returns all lists
     *
     * @return List of ListDataObjects
     */
    public ArrayList<ListDataObject> getAll()
    {
        ArrayList<ListDataObject> itemList = new java.util.ArrayList<ListDataObject>();

        String sql = "SELECT id, name, backend_id"
                + " FROM " + this.tableName;

        Cursor cursor = db.rawQuery(sql, null);

        // The guard stops the do-while from reading an empty cursor. With no rows, an empty list
        // is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                ListDataObject object = new ListDataObject();

                object.setId(cursor.getInt(cursor.getColumnIndex("id")));
                object.setName(cursor.getString(cursor.getColumnIndex("name")));
                object.setBackendId(cursor.getInt(cursor.getColumnIndex("backend_id")));

                itemList.add(object);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return itemList;
    }

    /**
     * Returns the name of the category with the given id or null if it's not existing
     *
     * @param catId
     * @return name of the category
     */
    public String getName(int catId)
    {
        String id = Integer.toString(catId);

        Cursor cursor = db.query(this.tableName,
                new String[]{"name"},
                "id = ?", new String[]{id},
                null, null, null);

        // Stays null when no row has this id.
        String resultName = null;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            resultName = cursor.getString(cursor.getColumnIndex("name"));

            cursor.close();

            return resultName;

        } else {
            cursor.close();

            return resultName;
        }
    }

    /**
     * Returns a category with the given id or null if it's not existing
     *
     * @param catId
     * @return ListDataObject
     */
    public ListDataObject get(int catId)
    {
        String sql = "SELECT id, name, backend_id"
                + " FROM " + this.tableName + " WHERE id = " + catId;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ListDataObject object = new ListDataObject();

            object.setId(cursor.getInt(cursor.getColumnIndex("id")));
            object.setName(cursor.getString(cursor.getColumnIndex("name")));
            object.setBackendId(cursor.getInt(cursor.getColumnIndex("backend_id")));

            cursor.close();
            return object;
        }

        cursor.close();

        return null;
    }

    /**
     * Returns a category with the given name or null if it's not existing
     *
     * @param name
     * @return ListDataObject
     */
    public ListDataObject getByName(String name)
    {
        // sqlEscapeString wraps the name in single quotes and doubles any quote inside it. For
        // example, Bob's becomes 'Bob''s'. Names are not unique, so only the first match is
        // returned.
        String sql = "SELECT id, name, backend_id FROM "
                + this.tableName + " WHERE name = " + DatabaseUtils.sqlEscapeString(name);
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ListDataObject object = new ListDataObject();

            object.setId(cursor.getInt(cursor.getColumnIndex("id")));
            object.setName(cursor.getString(cursor.getColumnIndex("name")));
            object.setBackendId(cursor.getInt(cursor.getColumnIndex("backend_id")));

            cursor.close();
            return object;
        }

        cursor.close();

        return null;
    }

    /**
     * Returns a category with the given backend id or null if it's not existing
     *
     * @param backendId
     * @return ListDataObject
     */
    public ListDataObject getByBackendId(int backendId)
    {
        // Several lists could share a backend id, in which case the first row returned wins.
        String sql = "SELECT id, name, backend_id"
                + " FROM " + this.tableName + " WHERE backend_id = " + backendId;

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ListDataObject object = new ListDataObject();

            object.setId(cursor.getInt(cursor.getColumnIndex("id")));
            object.setName(cursor.getString(cursor.getColumnIndex("name")));
            object.setBackendId(cursor.getInt(cursor.getColumnIndex("backend_id")));

            cursor.close();
            return object;
        }

        cursor.close();
        return null;
    }
}
