/*
 * Holds the sort table, which links a list id and an item id to a sort number. The code here only
 * creates the table and removes every row of one list.
 */
package at.sourcefactory.simpleshoppinglist.dao;

import android.database.sqlite.SQLiteDatabase;

public class SortDao extends AbstractDao
{
    public SortDao(SQLiteDatabase db)
    {
        super(db, "sort");
    }

    protected void prepare()
    {
        String SQLUpdate = "CREATE TABLE IF NOT EXISTS " + this.tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "category_id INTEGER, "
                + "item_id INTEGER, "
                + "sort_nr INTEGER);";

        db.execSQL(SQLUpdate);
    }

    public void deleteAllInCategory(int catId)
    {
        this.db.delete(this.tableName,
                "category_id = ?",
                new String[]{Integer.toString(catId)});
    }
}
