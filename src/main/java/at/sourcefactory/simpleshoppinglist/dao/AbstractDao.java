/*
 * Base class for the table helpers. It holds a shared SQLite handle and one table name, and offers
 * a raw insert, debug logging and a column probe that subclasses use when upgrading a schema.
 */
package at.sourcefactory.simpleshoppinglist.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.sourcefactory.simpleshoppinglist.activities.ProductListActivity;

public abstract class AbstractDao
{
    protected SQLiteDatabase db;
    protected String         tableName = "backends";

    /**
     * The activity argument is ignored, so an object built this way keeps the default table name.
     */
    public AbstractDao(ProductListActivity p_activity, SQLiteDatabase p_dbc)
    {
        this.db = p_dbc;
    }

    public AbstractDao(SQLiteDatabase p_db, String p_tableName)
    {
        this.db = p_db;
        this.tableName = p_tableName;
    }

    public float create(String p_table, ContentValues p_values)
    {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. That value is
        // handed back widened to a float.
        return (float) this.db.insert(p_table, null, p_values);
    }

    public void log(String tag, String message)
    {
        Log.d("Model: " + tag, message);
    }

    protected boolean columnExists(String columnName)
    {
        final String TAG = "db";

        Log.d(TAG, "checking if column exists: " + this.tableName + "/" + columnName);

        // Only the cursor's column names are read here, never its rows. getColumnIndex gives -1
        // for a name missing from the result.
        Cursor cursor = db.rawQuery("SELECT * FROM " + this.tableName, null);

        if (cursor.getColumnIndex(columnName) < 0)
        {
            Log.d(TAG, "column does not exist");
            // indicates that we didn't find the column name.
            cursor.close();
            return false;
        }

        Log.d(TAG, "column already exists");
        cursor.close();
        return true;
    }
}
