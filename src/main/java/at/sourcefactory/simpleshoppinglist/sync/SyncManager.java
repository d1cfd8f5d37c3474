/*
 * Copies lists and their entries from each backend connector into the local database while a sync
 * notification is shown. Both public entry points end in sync, which makes the notification
 * channel, posts the notification, runs syncConnector for each backend and then calls
 * hideNotification. hideNotification also sends a local "update-product-list" broadcast so screens
 * can reload. The channel id "simpleshoppinglist-syncAll" and notification id 1 link
 * createNotificationChannel, showNotification and hideNotification, so they must stay equal in all
 * three places.
 */
package at.sourcefactory.simpleshoppinglist.sync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.connector.ConnectorInterface;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.dao.ListDao;
import at.sourcefactory.simpleshoppinglist.dao.ProductDao;
import at.sourcefactory.simpleshoppinglist.dataobject.BackendDataObject;
import at.sourcefactory.simpleshoppinglist.dataobject.ListDataObject;
import at.sourcefactory.simpleshoppinglist.dataobject.ProductDataObject;
import at.sourcefactory.simpleshoppinglist.entity.ShoppingListEntity;
import at.sourcefactory.simpleshoppinglist.entity.ShoppingListEntryEntity;
import at.sourcefactory.simpleshoppinglist.http.HTTPException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SyncManager {
    private static SyncManager instance;
    private final Context context;
    private List<ConnectorInterface> connectors = new ArrayList<>();

    public SyncManager(Context context) {
        this.context = context;
    }

    /**
     * Runs every stored backend in one pass under a single notification; the background worker
     * calls this.
     */
    public void syncAll() {
        sync(Database.getBackendModel().getAll());
    }

    /**
     * Syncs the backend linked to the list; a local list has none.
     */
    public void syncList(int listId) {
        ListDataObject list = Database.getListsModel().get(listId);
        if (list == null || !list.isExternal()) {
            return;
        }
        // If the list's backend id no longer matches a stored backend, the lookup gives null and
        // nothing is synced.
        BackendDataObject backend = Database.getBackendModel().get(list.getBackendId());
        if (backend != null) {
            sync(Collections.singletonList(backend));
        }
    }

    /**
     * Shows the notification while the backends sync; one whose connector can't be made is logged
     * and skipped. With no backend there is nothing to sync or show.
     */
    private void sync(List<BackendDataObject> backends) {
        if (backends.isEmpty()) {
            return;
        }
        createNotificationChannel();
        // The channel is made first because on Android 8 and above a notification posted to a
        // channel that doesn't exist is not shown.
        showNotification(context.getString(R.string.sync_in_progress));
        for (BackendDataObject backend : backends) {
            try {
                // The catch covers an exception from getConnector and also any exception other
                // than HTTPException from syncConnector, so one failing backend doesn't stop the
                // others.
                syncConnector(backend.getId(), backend.getConnector());
            } catch (Exception e) {
                Log.e("sync", "skipping backend " + backend.getId() + " (" + backend.getTag() + ")", e);
            }
        }
        // Reached after every backend has been tried, because each backend's exceptions are caught
        // inside the loop.
        hideNotification();
    }

    private void syncConnector(int backendId, ConnectorInterface ci) {
        ListDao listsModel = Database.getListsModel();
        ProductDao itemsModel = Database.getItemsModel();
        Log.d("sync", "synching connector " + ci.getTag());

        String name;
        String prefix = ci.getPrefix();

        // sync lists from backend
        try {
            List<ShoppingListEntity> incomingLists = ci.getLists();
            for (ShoppingListEntity l : incomingLists) {
                Log.d("sync", "found list " + l.getId() + " - " + l.getName());

                // compare lists - make sure the list exists in database
                name = l.getName();
                // The prefix keeps lists from different connectors apart; for example prefix
                // "Work" and remote list "Groceries" give the local name "Work: Groceries", while
                // an empty prefix keeps the remote name.
                if (prefix.length() > 0) {
                    name = prefix + ": " + l.getName();
                }
                Log.d("sync", "internal name: " + name);
                // Lists are matched by their local name, not by remote id, so an existing list
                // with the same name is reused and linked to this backend below.
                ListDataObject list = listsModel.getByName(name);
                if (list == null) {
                    // The list is reloaded by the local id that create assigned.
                    list = listsModel.get((int) listsModel.create(name, backendId));
                    Log.d("sync", "created list " + name + " with id " + list.getId() + " and backend id " + backendId);
                } else {
                    Log.d("sync", "list already exists in database");
                    // An existing list that belongs to another backend, or to none, is moved to
                    // this backend.
                    if (list.getBackendId() != backendId) {
                        Log.d("sync", "update backend id to " + backendId);
                        list.updateBackendId(backendId);
                    }
                }

                // get local products
                ArrayList<ProductDataObject> localProducts = itemsModel.getItems(list.getId());

                // compare products from backend with products from database
                // add new entries and update the active state of existing ones
                List<ShoppingListEntryEntity> incomingEntries = ci.getEntries(l.getId());
                // localProducts is read once before this loop, so items added in the loop are not
                // matched against later incoming entries.
                for (ShoppingListEntryEntity i : incomingEntries) {
                    boolean found = false;

                    // find product in local database
                    for (ProductDataObject localProduct : localProducts) {
                        // Names are compared exactly, including case, and only the first local
                        // product with that name is updated.
                        if (localProduct.getName().equals(i.getName())) {
                            found = true;
                            Log.d("sync", "item " + i.getName() + " already exists in list");
                            // Local active means remote not done, so the states disagree exactly
                            // when these two are equal; for example, active true and done true
                            // give active false.
                            if (localProduct.isActive() == i.isDone()) {
                                Log.d("sync", "updating active state to " + !localProduct.isActive());
                                localProduct.setActive(!localProduct.isActive(), true);
                            }
                            break;
                        }
                    }

                    // if not found add
                    if (!found) {
                        Log.d("sync", "adding item " + i.getName());
                        // A new item starts active unless the remote entry is already done.
                        itemsModel.add(list.getId(), i.getName(), !i.isDone());
                    }
                }
            }
        } catch (HTTPException e) {
            // An HTTPException stops this backend's sync at the failing call, and lists handled
            // before that keep their changes; sync never sees the error, so it logs no skip for
            // this backend.
            e.printStackTrace();
        }
    }

    void showNotification(String text) {
        // show sync notification
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.simpleshoppinglist);
        // The channel id must match the one registered in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "simpleshoppinglist-syncAll")
                .setSmallIcon(R.drawable.ic_cart)
                .setLargeIcon(icon)
                .setContentTitle(context.getText(R.string.synchronisation))
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id 1 makes repeated calls replace one notification, which hideNotification
        // cancels by the same id.
        notificationManager.notify(1, builder.build());
    }

    void hideNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(1);

        // update product list
        Intent broadcastIntent = new Intent("update-product-list");
        // LocalBroadcastManager only delivers to receivers registered in this app's process for
        // the "update-product-list" action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    private void createNotificationChannel() {
        // notification channels are required on android 8 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.notification_channel_name);
            String description = context.getString(R.string.notification_channel_description);
            NotificationChannel channel = new NotificationChannel("simpleshoppinglist-syncAll", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // This runs on every sync; creating a channel whose id already exists keeps that
            // channel rather than adding a second one.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
