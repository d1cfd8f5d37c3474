package at.sourcefactory.simpleshoppinglist.activities;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.gui.dialog.TextDialog;
import at.sourcefactory.simpleshoppinglist.gui.dialog.listener.TextDialogListener;

/**
 * A screen that shows its rows in a scrolling table and redraws them in updateList.
 */
public abstract class AbstractListActivity extends AppCompatActivity {

	protected TableLayout table;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		table = new TableLayout(this);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(table);
		setContentView(scroll);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateList();
	}

	public abstract void updateList();

	/**
	 * Adds a row with the given name to what this screen shows.
	 */
	protected abstract void add(String name);

	/**
	 * A dialog that hands its text to add; empty input gives the toast and adds nothing.
	 */
	protected TextDialog createAddDialog(int title, int message) {
		TextDialog dialog = new TextDialog(this, getText(title), getText(message));
		dialog.setSubmitListener(new TextDialogListener() {
			@Override
			public void onSubmitSuccess(String text) {
				add(text);
				updateList();
			}

			@Override
			public void onSubmitEmpty() {
				Toast.makeText(AbstractListActivity.this, getText(R.string.err_elem_not_entered), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onDelete() {
			}
		});
		return dialog;
	}
}
