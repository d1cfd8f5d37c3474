package at.sourcefactory.simpleshoppinglist.connector;

import at.sourcefactory.simpleshoppinglist.entity.ShoppingListEntity;
import at.sourcefactory.simpleshoppinglist.entity.ShoppingListEntryEntity;
import at.sourcefactory.simpleshoppinglist.http.HTTPException;

import java.util.List;

/**
 * A backend that SyncManager pulls lists and their entries from.
 */
public interface ConnectorInterface {
	String getTag();

	/**
	 * Put before the names of this backend's lists; "" when there is none.
	 */
	String getPrefix();

	List<ShoppingListEntity> getLists() throws HTTPException;

	List<ShoppingListEntryEntity> getEntries(int listId) throws HTTPException;
}
