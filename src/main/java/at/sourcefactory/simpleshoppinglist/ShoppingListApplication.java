package at.sourcefactory.simpleshoppinglist;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.helper.NightModeHandler;
import at.sourcefactory.simpleshoppinglist.sync.SyncWorker;

import java.util.concurrent.TimeUnit;

/**
 * Opens the database once per process, before any screen or the sync worker uses it, applies the
 * dark-mode setting and schedules the periodic sync.
 */
public class ShoppingListApplication extends Application implements Configuration.Provider
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        SQLiteDatabase db = openOrCreateDatabase("simpleshoppinglist.db", MODE_PRIVATE, null);
        Registry.set(Registry.DATABASE, db);
        Database.init(db, getString(R.string.app_name));

        NightModeHandler.update();

        PeriodicWorkRequest sync = new PeriodicWorkRequest.Builder(SyncWorker.class, 1, TimeUnit.HOURS).build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("sync", ExistingPeriodicWorkPolicy.KEEP, sync);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration()
    {
        return new Configuration.Builder().build();
    }
}
