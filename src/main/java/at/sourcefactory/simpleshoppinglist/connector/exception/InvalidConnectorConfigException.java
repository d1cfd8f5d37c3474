/*
 * Checked exception type with no fields or message of its own, so callers must declare or catch
 * it.
 */
package at.sourcefactory.simpleshoppinglist.connector.exception;

public class InvalidConnectorConfigException extends Exception {
}
