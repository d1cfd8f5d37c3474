/*
 * Represents one shopping list, stored as a row of the categories table, with its name, id, active
 * flag and optional backend link. Setters change only the in-memory copy, while the update methods
 * write the database first and then mirror the value. Products are fetched from the items model on
 * each request rather than held here.
 */
package at.sourcefactory.simpleshoppinglist.dataobject;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import at.sourcefactory.simpleshoppinglist.Registry;
import at.sourcefactory.simpleshoppinglist.dao.Database;

import java.util.ArrayList;

public class ListDataObject extends AbstractDataObject {

	private int id;
	private boolean active;
	private ArrayList<ProductDataObject> products = new ArrayList<ProductDataObject>();
	private String name;
	private int backendId;

	/**
	 * Taken from Registry when the object is built, so the database must be registered before any
	 * list is created.
	 */
	private final SQLiteDatabase db = (SQLiteDatabase) Registry
			.get(Registry.DATABASE);

	@Override
	public int getId() {
		return this.id;
	}

	public ListDataObject setId(int id) {
		this.id = id;
		return this;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public ListDataObject setName(String name) {
		this.name = name;
		return this;
	}

	public void setBackendId(int backendId) {
		this.backendId = backendId;
	}

	@Override
	public boolean isActive() {
		return this.active;
	}

	@Override
	public void updateName(String value) {
		ContentValues values = new ContentValues();
		values.put("name", value);
		db.update("categories", values, "id = ?",
				new String[] { String.valueOf(this.getId()) });
		this.setName(value);
	}

	public void updateBackendId(int value) {
		ContentValues values = new ContentValues();
		values.put("backend_id", value);
		db.update("categories", values, "id = ?",
				new String[] { String.valueOf(this.getId()) });
		this.setBackendId(value);
	}

	@Override
	public void remove() {
		ArrayList<ProductDataObject> products = Database.getItemsModel()
				.getItems(this.getId(), false, false);
		for (ProductDataObject product : products) {
			product.remove();
		}

		// Products are deleted first so that no items remain under this list's id once its row is
		// gone.
		db.execSQL("DELETE FROM categories WHERE id = " + this.getId());
	}

	@Override
	public void toggleActive() {
		// Only flips the in-memory flag; unlike products, nothing is written to the database.
		this.active = !this.active;
	}

	@Override
	public ListDataObject setActive(boolean active) {
		this.active = active;
		return this;
	}

	public ArrayList<ProductDataObject> getProducts() {
		return Database.getItemsModel().getItems(this.getId(), false, false);
	}

	public int getBackendId() {
		return backendId;
	}

	/**
	 * A backend id above zero marks the list as linked; 0 or a negative id means local only.
	 */
	public boolean isExternal() {
		return getBackendId() > 0;
	}
}
