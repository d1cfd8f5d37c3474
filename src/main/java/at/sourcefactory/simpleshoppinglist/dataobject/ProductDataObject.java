/*
 * Represents one shopping item, a row of the items table tied to a list by its category id.
 * Renaming, removing and changing the active flag write straight to the database, with active
 * stored as 1 or 0, while the plain setters only fill the in-memory fields.
 */
package at.sourcefactory.simpleshoppinglist.dataobject;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.sourcefactory.simpleshoppinglist.Registry;

public class ProductDataObject extends AbstractDataObject {

	int id;
	int category_id;
	String name;
	boolean active;
	boolean sort;
	int sort_nr;

	SQLiteDatabase db = (SQLiteDatabase) Registry.get(Registry.DATABASE);

	public ProductDataObject setId(int id) {
		this.id = id;
		return this;
	}

	public ProductDataObject setCategoryId(int category_id) {
		this.category_id = category_id;
		return this;
	}

	public ProductDataObject setName(String name) {
		this.name = name;
		return this;
	}

	@Override
	public ProductDataObject setActive(boolean active) {
		return this.setActive(active, true);
	}

	/**
	 * With updateDB false only the field changes, which suits filling an object from values
	 * already stored; the one-argument form always persists.
	 */
	public ProductDataObject setActive(boolean active, boolean updateDB) {
		if (updateDB == true) {
			if (active) {
				db.execSQL("UPDATE items SET active = 1 WHERE id = '" + id
						+ "';");
			} else {
				db.execSQL("UPDATE items SET active = 0 WHERE id = '" + id
						+ "';");
			}
		}

		this.active = active;
		return this;
	}

	public void setSort(boolean sort) {
		this.sort = sort;
	}

	public void setSortNr(int sort_nr) {
		this.sort_nr = sort_nr;
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public boolean isActive() {
		return this.active;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void remove() {
		Log.d("ProductDataObject.java", "Removing " + this.getId());
		db.execSQL("DELETE FROM items WHERE id = '" + this.getId() + "';");
	}

	@Override
	public void toggleActive() {
		// Goes through setActive, so each toggle also writes the new state; an active item becomes
		// 0 in its items row.
		if (this.isActive()) {
			this.setActive(false);
		} else {
			this.setActive(true);
		}

	}

	@Override
	public void updateName(String newName) {
		ContentValues values = new ContentValues();
		values.put("name", newName);
		db.update("items", values, "id = ?",
				new String[] { String.valueOf(this.getId()) });
		this.setName(newName);
	}
}
