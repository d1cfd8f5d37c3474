package at.sourcefactory.simpleshoppinglist.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.dao.ListDao;
import at.sourcefactory.simpleshoppinglist.dao.SettingDao;
import at.sourcefactory.simpleshoppinglist.dataobject.ListDataObject;
import at.sourcefactory.simpleshoppinglist.dataobject.ProductDataObject;
import at.sourcefactory.simpleshoppinglist.gui.dialog.TextDialog;
import at.sourcefactory.simpleshoppinglist.gui.listitem.ProductListItem;
import at.sourcefactory.simpleshoppinglist.helper.VersionNotePopup;

import java.util.ArrayList;

/**
 * The launcher: the items of the last chosen list.
 */
public class ProductListActivity extends AbstractListActivity {

	private static final int MENU_ADD_ITEM = 1;
	private static final int MENU_LISTS = 2;
	private static final int MENU_SETTINGS = 3;

	private int listId;

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("update-product-list"));

		SettingDao settings = Database.getSettingsModel();
		if (!settings.hasVersionNote("3.9")) {
			VersionNotePopup.show(this, "3.9");
			settings.setVersionNote("3.9");
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	/**
	 * Shows the last chosen list, or the first list where that one no longer exists; where no list
	 * is left, one named after the app is seeded again.
	 */
	@Override
	public void updateList() {
		SettingDao settings = Database.getSettingsModel();
		ListDao lists = Database.getListsModel();
		table.removeAllViews();

		listId = settings.getLastCategory();
		if (!lists.exists(listId)) {
			ArrayList<ListDataObject> all = lists.getAll();
			if (all.isEmpty()) {
				lists.createInitial(getString(R.string.app_name));
				all = lists.getAll();
			}
			listId = all.get(0).getId();
		}
		setTitle(lists.getName(listId));

		boolean alphabetical = settings.getBool("sort_alphabeticaly");
		boolean revert = settings.getBool(alphabetical ? "sort_alpha_direction" : "sort_default_direction");
		for (ProductDataObject item : Database.getItemsModel().getItems(listId, settings.getBool("removed_to_end"), alphabetical, revert)) {
			table.addView(new ProductListItem(this, item));
		}
	}

	@Override
	protected void add(String name) {
		Database.getItemsModel().add(listId, name);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ADD_ITEM, Menu.NONE, R.string.menu_add_item);
		menu.add(Menu.NONE, MENU_LISTS, Menu.NONE, R.string.menu_lists);
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_ADD_ITEM:
				TextDialog dialog = createAddDialog(R.string.dialog_add_item_title, R.string.dialog_add_item_message);
				dialog.addLoopButton(getString(R.string.button_add_more));
				dialog.show();
				return true;
			case MENU_LISTS:
				startActivity(new Intent(this, CategoryListActivity.class));
				return true;
			case MENU_SETTINGS:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
