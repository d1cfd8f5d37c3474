/*
 * Static holder that lazily builds one instance of each table helper over a single SQLite handle.
 * init must run first and sets the handle and the name used to seed the lists table. Each getter
 * then constructs its helper on first call and runs its prepare, so tables are created just before
 * their first use. Calls into ListDao.prepare and ProductDao.getItems reach back into this class,
 * which is why the handle has to be set before any getter runs.
 */
package at.sourcefactory.simpleshoppinglist.dao;

import android.database.sqlite.SQLiteDatabase;

public class Database
{
    /**
     * Null until init runs. Every helper is built over this handle.
     */
    protected static    SQLiteDatabase db;
    private static      SettingDao     settingsModel;
    private static      ListDao        listsModel;
    private static      ProductDao     itemsModel;
    private static      SortDao        sortModel;
    private static      WordlistDao    wordlistModel;
    private static      BackendDao     backendModel;
    /**
     * Only ListDao reads this. It becomes the name of the row seeded into an empty lists table.
     */
    private static      String         appName;

    public static void init(SQLiteDatabase p_db, String p_appName)
    {
        db = p_db;
        appName = p_appName;
        // DAOs built on an earlier database are dropped, so the getters build them on this one.
        settingsModel = null;
        listsModel = null;
        itemsModel = null;
        sortModel = null;
        wordlistModel = null;
        backendModel = null;
    }

    public static SettingDao getSettingsModel()
    {
        if ((settingsModel == null)) {
            settingsModel = new SettingDao(db);
            settingsModel.prepare();
        }

        return settingsModel;
    }

    public static ListDao getListsModel()
    {
        if (listsModel == null) {
            // Building and preparing ListDao can insert the seed row, so appName must already be
            // set by init.
            listsModel = new ListDao(db, appName);
            listsModel.prepare();
        }

        return listsModel;
    }

    public static ProductDao getItemsModel()
    {
        if (itemsModel == null) {
            itemsModel = new ProductDao(db);
            itemsModel.prepare();
        }

        return itemsModel;
    }

    public static SortDao getSortModel()
    {
        if (sortModel == null) {
            sortModel = new SortDao(db);
            sortModel.prepare();
        }

        return sortModel;
    }

    public static WordlistDao getWordlistModel()
    {
        if (wordlistModel == null) {
            wordlistModel = new WordlistDao(db);
            wordlistModel.prepare();
        }

        return wordlistModel;
    }

    public static BackendDao getBackendModel()
    {
        if (backendModel == null) {
            backendModel = new BackendDao(db);
            backendModel.prepare();
        }

        return backendModel;
    }
}
