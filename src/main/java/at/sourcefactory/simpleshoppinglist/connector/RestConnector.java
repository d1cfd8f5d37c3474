package at.sourcefactory.simpleshoppinglist.connector;

import at.sourcefactory.simpleshoppinglist.connector.exception.InvalidConnectorConfigException;
import at.sourcefactory.simpleshoppinglist.entity.ShoppingListEntity;
import at.sourcefactory.simpleshoppinglist.entity.ShoppingListEntryEntity;
import at.sourcefactory.simpleshoppinglist.http.HTTPClient;
import at.sourcefactory.simpleshoppinglist.http.HTTPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads lists and entries as JSON from a server: GET {url}/lists gives [{"id": 1, "name": "Food"}],
 * GET {url}/lists/{id}/entries gives [{"name": "Milk", "done": false}]. Config keys: url and token
 * (sent as "Authorization: Bearer token"), both required, and prefix, optional.
 */
public class RestConnector implements ConnectorInterface {
	public static final String TAG = "rest";

	private final String url;
	private final HashMap<String, String> headers = new HashMap<>();
	private final String prefix;

	public RestConnector(HashMap<String, String> config) throws InvalidConnectorConfigException {
		if (config.get("url") == null || config.get("token") == null) {
			throw new InvalidConnectorConfigException();
		}
		this.url = config.get("url").replaceAll("/+$", "");
		this.headers.put("Authorization", "Bearer " + config.get("token"));
		this.prefix = config.get("prefix") == null ? "" : config.get("prefix");
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public String getPrefix() {
		return this.prefix;
	}

	@Override
	public List<ShoppingListEntity> getLists() throws HTTPException {
		List<ShoppingListEntity> lists = new ArrayList<>();
		try {
			JSONArray json = new JSONArray(HTTPClient.get(this.url + "/lists", this.headers));
			for (int i = 0; i < json.length(); i++) {
				JSONObject list = json.getJSONObject(i);
				lists.add(new ShoppingListEntity(list.getInt("id"), list.getString("name")));
			}
		} catch (JSONException e) {
			throw new HTTPException();
		}
		return lists;
	}

	@Override
	public List<ShoppingListEntryEntity> getEntries(int listId) throws HTTPException {
		List<ShoppingListEntryEntity> entries = new ArrayList<>();
		try {
			JSONArray json = new JSONArray(HTTPClient.get(this.url + "/lists/" + listId + "/entries", this.headers));
			for (int i = 0; i < json.length(); i++) {
				JSONObject entry = json.getJSONObject(i);
				entries.add(new ShoppingListEntryEntity(entry.getString("name"), entry.getBoolean("done")));
			}
		} catch (JSONException e) {
			throw new HTTPException();
		}
		return entries;
	}
}
