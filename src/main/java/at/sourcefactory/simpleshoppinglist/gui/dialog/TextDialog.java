/*
 * Shows a single text-input dialog and reports the outcome to a TextDialogListener. A caller
 * creates it with title and message, may preset text and add either a loop button or a delete
 * button, sets the listener, then calls show. Each show builds a fresh AlertDialog, tunes the
 * keyboard input type from the calling activity's class and settings, and routes OK, the neutral
 * button and Enter on single-line input through one click handler.
 */
package at.sourcefactory.simpleshoppinglist.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.activities.CategoryListActivity;
import at.sourcefactory.simpleshoppinglist.activities.ProductListActivity;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.dao.SettingDao;
import at.sourcefactory.simpleshoppinglist.gui.dialog.listener.TextDialogListener;

public class TextDialog {

	private CharSequence title;
	private CharSequence message;
	private String text;

	private Context context;

	private TextDialogListener actionListener;

	/**
	 * Only one of loopButton and deleteButton may be set; show throws if both are.
	 */
	private boolean loopButton = false;

	private String loopButtonText;

	private boolean deleteButton = false;

	private String deleteButtonText;

	public TextDialog(Context context, CharSequence title, CharSequence message) {
		this.context = context;
		this.title = title;
		this.message = message;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Must be set before any button is pressed, since the click handlers call it without a null
	 * check.
	 */
	public void setSubmitListener(TextDialogListener actionListener) {
		this.actionListener = actionListener;
	}

	public void show() {
		RelativeLayout layout = new RelativeLayout(this.context);
		layout.setPadding(65, 0, 65, 0);

		final EditText et = new EditText(context);
		et.setText(text);

		final Boolean singleline;
		SettingDao settings = Database.getSettingsModel();

		// multi-line input is only allowed for products when enabled in the settings
		singleline = !context.getClass().equals(ProductListActivity.class)
				|| settings.getBool("item_multiline") == false;

		int inputType = et.getInputType();
		// Single-line input replaces the EditText's default type with plain text; multi-line keeps
		// the default.
		inputType = singleline ? InputType.TYPE_CLASS_TEXT
				: inputType;
		inputType = inputType | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;

		if (context.getClass().equals(CategoryListActivity.class)
				&& settings.getBool("cap_lists")) {
			inputType = inputType | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
		}

		if (context.getClass().equals(ProductListActivity.class)
				&& settings.getBool("cap_items")) {
			inputType = inputType | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
		}

		et.setInputType(inputType);

		layout.addView(et);

		final DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The neutral button means delete only when a delete button was added; otherwise
				// it falls through to submit handling.
				if (which == DialogInterface.BUTTON_NEUTRAL && deleteButton) {
					actionListener.onDelete();
				} else {
					String text = et.getText().toString().trim();

					// Text is trimmed first, so input of only spaces counts as empty.
					if (text.length() < 1) {
						actionListener.onSubmitEmpty();
					} else {
						actionListener.onSubmitSuccess(text);

						dialog.cancel();

						if (which == DialogInterface.BUTTON_NEUTRAL
								&& loopButton) {
							// Opens a new dialog for the next entry, starting from the preset text
							// field rather than what was just typed, since the local text only
							// shadows it.
							show();
						}
					}
				}
			}
		};

		AlertDialog.Builder alert;
		alert = new AlertDialog.Builder(this.context);
		alert.setView(layout);
		alert.setPositiveButton(this.context.getText(R.string.button_ok), l);

		if (loopButton) {
			alert.setNeutralButton(this.loopButtonText, l);
		}

		if (deleteButton) {
			if (loopButton) {
				throw new RuntimeException(
						"only one neutral button can be used");
			}
			alert.setNeutralButton(this.deleteButtonText, l);
		}

		alert.setNegativeButton(this.context.getText(R.string.button_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog dialog = alert.create();
		dialog.setTitle(this.title);
		dialog.setMessage(message);

		if (singleline) {
			et.setLines(1);
			et.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
						// Passing 0 matches no neutral check, so Enter acts as a submit; returning
						// false lets the key event continue.
						l.onClick(dialog, 0);
					}
					return false;
				}
			});
		}

		dialog.show();

		// Forces the keyboard open once the dialog is visible; a missing window is ignored.
		try {
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		} catch (final NullPointerException e) {
			// the dialog may have no window
		}
		et.requestFocusFromTouch();
	}

	public void addLoopButton(String string) {
		loopButton = true;
		loopButtonText = string;
	}

	public void addDeleteButton(String string) {
		deleteButton = true;
		deleteButtonText = string;
	}
}
