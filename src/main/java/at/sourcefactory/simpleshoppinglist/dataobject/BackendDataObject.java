/*
 * Holds a backend's id, connector tag and JSON configuration text, and turns them into a connector
 * on demand. Setters fill the fields; getConnector parses the config, flattens it into a string
 * map and hands tag and map to ConnectorFactory.
 */
package at.sourcefactory.simpleshoppinglist.dataobject;

import at.sourcefactory.simpleshoppinglist.connector.ConnectorFactory;
import at.sourcefactory.simpleshoppinglist.connector.ConnectorInterface;
import at.sourcefactory.simpleshoppinglist.connector.exception.InvalidConnectorConfigException;
import at.sourcefactory.simpleshoppinglist.connector.exception.UnknownConnectorTagException;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class BackendDataObject {
	private int id;
	private String tag;
	private String config = "";

	public void setId(int id) {
		this.id = id;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	/**
	 * A new connector is built on every call; config text that is not valid JSON fails with
	 * ParseException before the factory is reached.
	 */
	public ConnectorInterface getConnector()
			throws ParseException, JSONException,
			InvalidConnectorConfigException, UnknownConnectorTagException {
		JSONObject jsonObject;

		jsonObject = (JSONObject) new JSONParser().parse(this.config);
		HashMap<String, String> index = new HashMap<String, String>();
		for (String key : (Set<String>) jsonObject.keySet()) {
			// Each config value must be a JSON string; a number or nested object, such as
			// {"port":80}, makes this cast throw ClassCastException.
			index.put(key, (String) jsonObject.get(key));
		}
		return ConnectorFactory.createConnector(this.tag, index);
	}

	public int getId() {
		return this.id;
	}

	public String getTag() {
		return this.tag;
	}

}
