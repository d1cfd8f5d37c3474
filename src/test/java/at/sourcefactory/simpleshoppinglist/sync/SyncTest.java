/*
 * Runs SyncWorker and SyncManager against a local HTTP server that reads a JSON file written by
 * each test and accepts only the token "secret". Backends are stored with the server URL, a token
 * and the prefix "Home", so remote lists land in local lists named "Home: Food" and "Home: Tools".
 * The tests check that a pull creates lists and items, that a second pull flips only changed
 * entries without duplicating lists, the redraw broadcast and notification channel, and that a
 * wrong token or an unlinked list changes nothing. The server is started before each test and
 * stopped after it.
 */
package at.sourcefactory.simpleshoppinglist.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import at.sourcefactory.simpleshoppinglist.connector.ConnectorFactory;
import at.sourcefactory.simpleshoppinglist.connector.exception.InvalidConnectorConfigException;
import at.sourcefactory.simpleshoppinglist.connector.exception.UnknownConnectorTagException;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.dataobject.ProductDataObject;
import at.sourcefactory.simpleshoppinglist.http.HTTPClient;
import at.sourcefactory.simpleshoppinglist.http.HTTPNotAllowedException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import listserver.ListServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application context;
    /**
     * Data file that the server reads again on each request, so serve() can change the remote
     * state between runs.
     */
    private Path data;
    private ListServer server;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        data = folder.newFile("lists.json").toPath();
        serve(false, false);
        // Port 0 lets the system pick a free port, which config() reads back through getPort().
        server = new ListServer(data, 0, "secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Food holds Milk, done as given, and Bread, always done; Tools holds Hammer. A done entry
     * shows up locally as ticked, for example "Bread-".
     */
    private void serve(boolean milkDone, boolean hammerDone) throws Exception {
        Files.write(data, ("{\"lists\": ["
                + "{\"id\": 1, \"name\": \"Food\", \"entries\": [{\"name\": \"Milk\", \"done\": " + milkDone + "}, {\"name\": \"Bread\", \"done\": true}]},"
                + "{\"id\": 2, \"name\": \"Tools\", \"entries\": [{\"name\": \"Hammer\", \"done\": " + hammerDone + "}]}]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds the connector config for this server; the prefix key is left out when null, which
     * connectorRules expects to give an empty prefix.
     */
    private HashMap<String, String> config(String token, String prefix) {
        HashMap<String, String> config = new HashMap<>();
        config.put("url", "http://127.0.0.1:" + server.getPort() + "/");
        config.put("token", token);
        if (prefix != null) {
            config.put("prefix", prefix);
        }
        return config;
    }

    private void addBackend(String tag, String token) {
        Database.getBackendModel().addBackend(tag, new JSONObject(config(token, "Home")));
    }

    private ListenableWorker.Result runWorker() {
        // No input data or tags, and Runnable::run as the executor, so any work runs on the
        // calling thread; doWork() is called directly instead of going through WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new SyncWorker(context, params).doWork();
    }

    /** Counts the redraw broadcasts sent from now on, in its only element. */
    private int[] countRedraws() {
        // A one-element array lets the anonymous receiver bump a count that the caller still
        // holds.
        final int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("update-product-list"));
        return broadcasts;
    }

    /** Item names of a list, each with "+" when active and "-" when ticked. */
    private List<String> items(String listName) {
        List<String> names = new ArrayList<>();
        for (ProductDataObject item : Database.getListsModel().getByName(listName).getProducts()) {
            names.add(item.getName() + (item.isActive() ? "+" : "-"));
        }
        // Sorted so comparisons don't depend on the order of the items.
        Collections.sort(names);
        return names;
    }

    @Test
    public void workerPullsEachListIntoItsOwnAndFlipsChangedEntries() throws Exception {
        addBackend("rest", "secret");
        // A backend with an unknown tag sits beside the real one, and the run must still report
        // success.
        addBackend("nosuch", "secret");
        int[] broadcasts = countRedraws();

        assertEquals(ListenableWorker.Result.success(), runWorker());

        assertEquals(List.of("Bread-", "Milk+"), items("Home: Food"));
        assertEquals(List.of("Hammer+"), items("Home: Tools"));
        // Three lists: the one that was already present plus the two pulled.
        assertEquals(3, Database.getListsModel().getAll().size());
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before
        // counting.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts[0]);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("simpleshoppinglist-syncAll"));
        // The channel gets created, but no notification is left posted.
        assertTrue(Shadows.shadowOf(notifications).getAllNotifications().isEmpty());

        // With Milk now done on the server, a second run must tick only Milk and add no lists.
        serve(true, false);
        runWorker();
        assertEquals(List.of("Bread-", "Milk-"), items("Home: Food"));
        assertEquals(List.of("Hammer+"), items("Home: Tools"));
        assertEquals(3, Database.getListsModel().getAll().size());
    }

    @Test
    public void workerWithNoBackendPostsNothing() {
        int[] broadcasts = countRedraws();

        assertEquals(ListenableWorker.Result.success(), runWorker());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, broadcasts[0]);
        // Without backends, not even the notification channel is created.
        assertNull(context.getSystemService(NotificationManager.class).getNotificationChannel("simpleshoppinglist-syncAll"));
    }

    @Test
    public void wrongCredentialLeavesDataAsItWas() throws Exception {
        addBackend("rest", "wrong");
        runWorker();
        // The wrong token gets 401, so only the list that was already there remains.
        assertEquals(1, Database.getListsModel().getAll().size());
        try {
            // A direct request without an Authorization header gets 401, which HTTPClient must
            // raise as HTTPNotAllowedException.
            HTTPClient.get("http://127.0.0.1:" + server.getPort() + "/lists");
            fail();
        } catch (HTTPNotAllowedException expected) {
        }
    }

    @Test
    public void syncListSyncsTheLinkedBackendAndNothingForALocalList() {
        addBackend("rest", "secret");
        SyncManager manager = new SyncManager(context);
        // List 0 is not tied to a backend, so syncList pulls nothing.
        manager.syncList(0);
        assertEquals(1, Database.getListsModel().getAll().size());

        // The second argument ties the new list to the backend added above; its local Hammer is
        // added inactive.
        int linked = (int) Database.getListsModel().create("Home: Tools", 1);
        Database.getItemsModel().add(linked, "Hammer", false);
        // Syncing one linked list pulls its whole backend: Hammer turns active again from the
        // server's state, and Food appears as well.
        manager.syncList(linked);
        assertEquals(List.of("Hammer+"), items("Home: Tools"));
        assertEquals(List.of("Bread-", "Milk+"), items("Home: Food"));
    }

    @Test
    public void connectorRules() throws Exception {
        // Without a prefix key the prefix is empty, and getLists() returns the lists in server
        // order, Food first.
        assertEquals("", ConnectorFactory.createConnector("rest", config("secret", null)).getPrefix());
        assertEquals("Food", ConnectorFactory.createConnector("rest", config("secret", null)).getLists().get(0).getName());
        try {
            ConnectorFactory.createConnector("nosuch", config("secret", null));
            fail();
        } catch (UnknownConnectorTagException expected) {
        }
        HashMap<String, String> noToken = config("secret", null);
        // A config without a token must be refused when the connector is created.
        noToken.remove("token");
        try {
            ConnectorFactory.createConnector("rest", noToken);
            fail();
        } catch (InvalidConnectorConfigException expected) {
        }
    }
}
