package at.sourcefactory.simpleshoppinglist.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.dataobject.ListDataObject;
import at.sourcefactory.simpleshoppinglist.dataobject.ProductDataObject;
import at.sourcefactory.simpleshoppinglist.gui.listitem.CategoryListItem;

/**
 * All lists; a list without active items is inactive.
 */
public class CategoryListActivity extends AbstractListActivity {

	private static final int MENU_ADD_LIST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_lists);
	}

	@Override
	public void updateList() {
		table.removeAllViews();
		for (ListDataObject list : Database.getListsModel().getAll()) {
			boolean active = false;
			for (ProductDataObject product : list.getProducts()) {
				active |= product.isActive();
			}
			list.setActive(active);
			table.addView(new CategoryListItem(this, list));
		}
	}

	/**
	 * Makes the list the chosen one and returns to the item screen, which shows it.
	 */
	public void goBack(int id) {
		Database.getSettingsModel().setLastList(id);
		finish();
	}

	@Override
	protected void add(String name) {
		Database.getListsModel().create(name);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ADD_LIST, Menu.NONE, R.string.menu_add_list);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD_LIST) {
			createAddDialog(R.string.dialog_add_list_title, R.string.dialog_add_list_message).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
