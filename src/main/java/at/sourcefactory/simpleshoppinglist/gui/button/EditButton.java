/*
 * Builds the edit button for a list entry from the button_edit layout; a click opens the entry's
 * rename dialog, with the given title and text resource ids resolved against the entry's context
 * at click time.
 */
package at.sourcefactory.simpleshoppinglist.gui.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.gui.listitem.AbstractListItem;

@SuppressLint("ViewConstructor")
public class EditButton extends AbstractButton {

	public EditButton(final AbstractListItem listItem, final int stringResTitle, final int stringResText) {
		super(listItem.getContext());

		LayoutInflater inflater = (LayoutInflater) listItem.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.button_edit, null);
		addView(layout);

		// The inflated layout must contain a view with id button, or setting the listener below
		// throws NullPointerException.
		ImageButton button = layout.findViewById(R.id.button);

		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listItem.showRenameItemDialog(
						listItem.getContext().getText(stringResTitle),
						listItem.getContext().getText(stringResText));
			}
		});
	}
}
