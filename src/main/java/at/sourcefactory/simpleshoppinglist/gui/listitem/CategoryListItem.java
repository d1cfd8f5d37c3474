/*
 * A row for one list object: tapping the label hands the list's id to the activity's goBack(),
 * long-pressing it vibrates and asks to remove the list, and its single edit button opens a rename
 * dialog. For inactive lists the rename dialog also offers deletion, routed through the same
 * confirmation dialog.
 */
package at.sourcefactory.simpleshoppinglist.gui.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;
import android.widget.Toast;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.activities.CategoryListActivity;
import at.sourcefactory.simpleshoppinglist.dataobject.AbstractDataObject;
import at.sourcefactory.simpleshoppinglist.dataobject.ListDataObject;
import at.sourcefactory.simpleshoppinglist.gui.ButtonList;
import at.sourcefactory.simpleshoppinglist.gui.button.EditButton;
import at.sourcefactory.simpleshoppinglist.gui.dialog.TextDialog;
import at.sourcefactory.simpleshoppinglist.gui.dialog.listener.TextDialogListener;

@SuppressLint("ViewConstructor")
public class CategoryListItem extends AbstractListItem {

    /**
     * Narrower-typed reference to the activity, needed for goBack(); it hides the inherited field
     * and is assigned only after super() returns, so it is still null while the base constructor
     * builds the row.
     */
    protected final CategoryListActivity context;

    public CategoryListItem(CategoryListActivity context, ListDataObject list) {
        super(context, list);
        this.context = context;
    }

    protected ButtonList getButtons() {
        ButtonList buttons = new ButtonList();
        // The one button the base class places; the title and message ids are handed to it for its
        // dialog.
        buttons.add(new EditButton(this, R.string.dialog_rename_list_title, R.string.dialog_rename_list_message));
        return buttons;
    }

    protected TextView formatTextView(TextView view) {
        // Inactive lists get the inactive text colour, with no strike-through.
        if (!this.dataObject.isActive()) {
            view.setTextColor(this.getResources().getColor(R.color.text_inactive));
        } else {
            view.setTextColor(this.getResources().getColor(R.color.text_default));
        }
        view.setText(view.getText());
        return view;
    }

    public void onItemClick(AbstractDataObject list) {
        // Only the list's id is passed to goBack().
        this.context.goBack(list.getId());
    }

    protected void onItemLongClick(AbstractDataObject list) {
        Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        // A 30 ms vibration marks the long press before the confirmation opens.
        v.vibrate(30);
        showRemoveDialog(this.context.getText(R.string.dialog_remove_list_title), this.context.getText(R.string.dialog_remove_list_message));
    }

    /**
     * overwritten method to add an additional "delete" button to the rename list dialog
     * only if there are no active items in the current list
     */
    @Override
    public void showRenameItemDialog(CharSequence dialogTitle, CharSequence dialogMessage) {
        final TextDialog dialog = new TextDialog(this.context, dialogTitle, dialogMessage);
        dialog.setText(dataObject.getName());

        // The check is on the list object's own isActive() flag; active lists get no delete
        // button.
        if (!dataObject.isActive()) {
            dialog.addDeleteButton(this.context.getString(R.string.dialog_remove_list_title));
        }

        dialog.setSubmitListener(new TextDialogListener() {
            /**
             * updates the name of the current object
             *
             * @param text new name
             */
            @Override
            public void onSubmitSuccess(String text) {
                Toast.makeText(context, context.getText(R.string.renamed_to) + ": " + text, Toast.LENGTH_LONG).show();
                dataObject.updateName(text);
                context.updateList();
            }

            /**
             * submit on empty text
             */
            @Override
            public void onSubmitEmpty() {
                Toast.makeText(context, context.getText(R.string.err_elem_not_entered).toString(), Toast.LENGTH_LONG).show();
            }

            /**
             * remove dialog if the dialog should delete the current item/list
             */
            @Override
            public void onDelete() {
                // Deleting from the rename dialog still goes through showRemoveDialog(), so
                // nothing is removed until the user confirms.
                showRemoveDialog(context.getText(R.string.dialog_remove_list_title), context.getText(R.string.dialog_remove_list_message));
            }
        });
        dialog.show();
    }
}
