package at.sourcefactory.simpleshoppinglist.connector;

import at.sourcefactory.simpleshoppinglist.connector.exception.InvalidConnectorConfigException;
import at.sourcefactory.simpleshoppinglist.connector.exception.UnknownConnectorTagException;

import java.util.HashMap;

/**
 * Builds the connector for a stored backend's tag and config.
 */
public class ConnectorFactory {

	public static ConnectorInterface createConnector(String tag, HashMap<String, String> config)
			throws InvalidConnectorConfigException, UnknownConnectorTagException {
		if (RestConnector.TAG.equals(tag)) {
			return new RestConnector(config);
		}
		throw new UnknownConnectorTagException();
	}
}
