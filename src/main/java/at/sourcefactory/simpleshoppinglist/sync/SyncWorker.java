package at.sourcefactory.simpleshoppinglist.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class SyncWorker extends Worker {
    private final Context context;

    /**
     * Creates the sync worker
     *
     * @param context The context
     * @param params  The parameters for the worker
     */
    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    @NonNull
    public Result doWork() {
        // A new manager is created for every run, so no state is carried between runs.
        SyncManager syncManager = new SyncManager(this.context);
        syncManager.syncAll();
        // Always reports success, so WorkManager never retries this work.
        return Result.success();
    }
}
