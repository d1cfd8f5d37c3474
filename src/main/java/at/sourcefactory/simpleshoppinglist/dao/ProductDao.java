/*
 * Manages products in the items table, each tied to a list by category_id and flagged active or
 * not. add inserts rows with active stored as 1 or 0. getItems builds an ORDER BY clause from its
 * flags and copies each row into a ProductDataObject. The overloads of getItems fill missing flags
 * with false. When sorting by name, the case-insensitive choice comes from the settings helper
 * through Database, so that holder must already be initialised.
 */
package at.sourcefactory.simpleshoppinglist.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.sourcefactory.simpleshoppinglist.dataobject.ProductDataObject;

import java.util.ArrayList;

public class ProductDao extends AbstractDao
{
    public ProductDao(SQLiteDatabase db)
    {
        super(db, "items");
    }

    protected void prepare()
    {
        String SQLUpdate = "CREATE TABLE IF NOT EXISTS " + this.tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "category_id INTEGER, "
                + "name VARCHAR(255), active BOOLEAN);";

        db.execSQL(SQLUpdate);
    }

    /**
     * Adds a new active item to the given category
     *
     * @param catId
     * @param name
     * @return row id of the new item
     */
    public float add(int catId, String name)
    {

        // New items always start active.
        return add(catId, name, true);
    }

    /**
     * Adds a new item to the given category
     *
     * @param catId
     * @param name
     * @param active
     * @return row id of the new item
     */
    public float add(int catId, String name, boolean active)
    {
        ContentValues newValues = new ContentValues();
        newValues.put("category_id", catId);
        newValues.put("name", name);
        // Stored as 1 or 0, which getItems later tests by comparing the text with "1".
        newValues.put("active", active ? 1 : 0);

        return this.db.insert(this.tableName, null, newValues);
    }

    public void delete(int itemId)
    {
        this.db.delete(this.tableName,
                "id = ?",
                new String[]{Integer.toString(itemId)});
    }

    /**
     * Only item rows are removed. Sort rows for the same list are cleared separately through
     * SortDao.deleteAllInCategory.
     */
    public void deleteAllInCategory(int catId)
    {
        this.db.delete(this.tableName,
                "category_id = ?",
                new String[]{Integer.toString(catId)});
    }

    public ArrayList<ProductDataObject> getItems(int categoryId)
    {
        return getItems(categoryId, false);
    }

    public ArrayList<ProductDataObject> getItems(int categoryId, boolean activeFirst)
    {
        return getItems(categoryId, activeFirst, false);
    }

    public ArrayList<ProductDataObject> getItems(int categoryId, boolean activeFirst, boolean sortAlphabetical)
    {
        return getItems(categoryId, activeFirst, sortAlphabetical, false);
    }

    public ArrayList<ProductDataObject> getItems(int categoryId, boolean activeFirst, boolean sortAlphabetical, boolean revert)
    {
        ArrayList<ProductDataObject> itemList = new java.util.ArrayList<ProductDataObject>();

        String resultName;
        int resultId;
        boolean resultActive;

        // The table name is written out here rather than taken from tableName. The ORDER BY is
        // always completed by one of the branches below, so the statement is never left dangling.
        String sql = "SELECT `id`, `name`, `active` FROM `items` WHERE `items`.`category_id` = "
                + categoryId
                + " ORDER BY ";

        // active items on top
        if (activeFirst) {
            // Active rows have 1 and inactive rows 0, so DESC lists active items first.
            sql = sql.concat("`active` DESC, ");
        }

        // order alphabetical or by id (newest first unless reverted)
        if (sortAlphabetical) {
            String collation = "";
            // With no flags the result is ORDER BY `id` DESC, newest first. With activeFirst and
            // sortAlphabetical set and sort_alpha_caseignore at 1, it is ORDER BY `active` DESC,
            // `name` COLLATE NOCASE ASC.
            int ignoreCaps = Database.getSettingsModel().get("sort_alpha_caseignore");

            if (ignoreCaps > 0) {
                collation = " COLLATE NOCASE";
            }

            sql = sql.concat("`name`" + collation + " " + (revert ? "DESC" : "ASC"));
        } else {
            // AUTOINCREMENT ids grow with each insert, so DESC means newest first and revert flips
            // it to oldest first.
            sql = sql.concat("`id` " + (revert ? "ASC" : "DESC"));
        }

        Log.d("Main", "Searching items with: " + sql);

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                resultName = cursor.getString(cursor.getColumnIndex("name"));
                resultId = cursor.getInt(cursor.getColumnIndex("id"));
                resultActive = cursor.getString(cursor.getColumnIndex("active")).equals("1");

                ProductDataObject object = new ProductDataObject();

                object.setId(resultId);
                // The category is taken from the argument rather than the row. This matches
                // because the WHERE clause filters on it.
                object.setCategoryId(categoryId);
                object.setName(resultName);
                object.setActive(resultActive);

                itemList.add(object);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return itemList;
    }
}
