/*
 * Builds the delete button shown beside a list entry by inflating the button_delete layout into
 * itself and wiring its click. One constructor removes the entry at once; the other vibrates, then
 * asks for confirmation through the entry's remove dialog, first showing a one-time hint about
 * long-press deletion until the notice_del_longclick settings flag is set.
 */
package at.sourcefactory.simpleshoppinglist.gui.button;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.gui.listitem.AbstractListItem;

@SuppressLint("ViewConstructor")
// A custom view should never be created without taking into account the
// structure of View constructors.
public class DeleteButton extends AbstractButton {

    /**
     * Deletes on click with no dialog and no vibration.
     */
    public DeleteButton(final AbstractListItem listItem){
        super(listItem.getContext());

        LayoutInflater inflater = (LayoutInflater) listItem.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View entryView = inflater.inflate(R.layout.button_delete, null);
        addView(entryView);

        ImageButton button = entryView.findViewById(R.id.button);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listItem.removeWithoutConfirm();
            }
        });
    }

    /**
     * The two resource ids are resolved at click time and passed as title and text of the entry's
     * remove dialog.
     */
    public DeleteButton(final AbstractListItem listItem, final int stringResTitle, final int stringResText){
        super(listItem.getContext());

        LayoutInflater inflater = (LayoutInflater) listItem.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.button_delete, null);
        addView(layout);

        ImageButton button = layout.findViewById(R.id.button);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Vibrator haptic = (Vibrator)listItem.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 30 milliseconds as feedback before any dialog appears.
                haptic.vibrate(30);

                if ( Database.getSettingsModel().hasFlag("notice_del_longclick") ) {
                    // only check deletion, not whether the user already knows the longclick works
                    listItem.showRemoveDialog( listItem.getContext().getText(stringResTitle), listItem.getContext().getText(stringResText) );

                } else {
                    // Show the user info about the feature only if this event occurs for the first time.
                    AlertDialog.Builder alert = new AlertDialog.Builder(listItem.getContext(), R.style.no_title_dialog);
                    alert.setTitle( listItem.getContext().getString(R.string.did_you_know) );

                    TextView span = new TextView(listItem.getContext());
                    // Padding is in pixels, the same inset TextDialog uses around its input.
                    span.setPadding(65, 0, 65, 0);
                    span.setText(listItem.getContext().getString(R.string.info_del_longpress));
                    alert.setView(span);

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The flag is stored only when OK is pressed; dismissing the hint any
                            // other way leaves it unset, so the hint appears again on the next
                            // click.
                            Database.getSettingsModel().setFlag("notice_del_longclick");

                            // now show the actual delete dialog
                            listItem.showRemoveDialog( listItem.getContext().getText(stringResTitle), listItem.getContext().getText(stringResText) );
                        }
                    });

                    // The hint has no cancel button, so OK is the only button that leads on to the
                    // delete dialog.
                    alert.show();
                }
            }
        });
    }
}
