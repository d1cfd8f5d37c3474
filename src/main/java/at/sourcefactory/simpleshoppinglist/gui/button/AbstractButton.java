/*
 * Serves as the shared RelativeLayout base for the entry action buttons.
 */
package at.sourcefactory.simpleshoppinglist.gui.button;

import android.content.Context;
import android.widget.RelativeLayout;

public class AbstractButton extends RelativeLayout {

	public AbstractButton(Context context) {
		super(context);
	}
}
