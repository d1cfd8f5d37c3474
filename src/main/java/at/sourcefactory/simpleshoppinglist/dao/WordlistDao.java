/*
 * Keeps a table of distinct words. addIfNotExists is the only path that inserts, because add is
 * private, and it skips words already stored. Each method opens a cursor, reads what it needs and
 * closes it before returning.
 */
package at.sourcefactory.simpleshoppinglist.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Model for the wordlist table
 */
public class WordlistDao extends AbstractDao
{
    public WordlistDao(SQLiteDatabase db)
    {
        super(db, "wordlist");
    }

    protected void prepare()
    {
        String SQLUpdate = "CREATE TABLE IF NOT EXISTS " + this.tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "word VARCHAR(255));";

        db.execSQL(SQLUpdate);
    }

    public boolean exists(String p_word)
    {
        // Matching uses SQLite's default binary comparison, so words that differ only in case
        // count as different.
        Cursor cursor = db.query(this.tableName,
                new String[]{"word"},
                "word = ?", new String[]{p_word},
                null, null, null);

        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {
            return true;
        }

        return false;
    }

    public void addIfNotExists(String p_word)
    {
        // The check and the insert are separate statements. Within this class, duplicates are
        // avoided only by going through this method.
        if (!this.exists(p_word)) {
            log(this.tableName, "Adding " + p_word);
            this.add(p_word);

        } else {
            log(this.tableName, p_word + " already exists");
        }
    }

    public ArrayList<String> getAll()
    {
        ArrayList<String> items = new ArrayList<>();

        // There is no ORDER BY, so SQLite does not guarantee the order of the returned words.
        Cursor cursor = db.query(this.tableName,
                new String[]{"word"},
                null, null,
                null, null, null);

        String resultName;

        // The guard stops the do-while from reading an empty cursor. An empty table gives an empty
        // list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                resultName = cursor.getString(cursor.getColumnIndex("word"));

                items.add(resultName);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Adds a new word to the database
     *
     * @param p_word
     */
    private void add(String p_word)
    {
        ContentValues newValues = new ContentValues();
        newValues.put("word", p_word);

        this.create(this.tableName, newValues);
    }
}
