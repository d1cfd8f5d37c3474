/*
 * A table row that shows one data object as a text label plus one action button, holding the
 * click, long-click, rename and remove behaviour shared by list items. The constructor runs
 * create(), which inflates item_row and asks the subclass for its buttons and its text styling.
 * Every change is applied to the data object first, and then the activity's updateList() is
 * called. Clicks on the label go to the subclass hooks. Clicks on the rest of the row toggle or
 * remove the object directly.
 */
package at.sourcefactory.simpleshoppinglist.gui.listitem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.activities.AbstractListActivity;
import at.sourcefactory.simpleshoppinglist.dataobject.AbstractDataObject;
import at.sourcefactory.simpleshoppinglist.gui.ButtonList;
import at.sourcefactory.simpleshoppinglist.gui.dialog.TextDialog;
import at.sourcefactory.simpleshoppinglist.gui.dialog.listener.TextDialogListener;

/**
 * Describes behaviour of an item of a listview. This class describes
 * an item in an activity's listview. Please note that an
 * item is a row in the listview and not an textview object.
 */
public abstract class AbstractListItem extends TableRow implements View.OnLongClickListener, View.OnClickListener {

    /**
     * Owning activity, used for system services, strings, display metrics and the updateList()
     * call after each change.
     */
    protected final AbstractListActivity context;
    /**
     * The object this row shows and edits; rename, toggle and remove all act on it.
     */
    protected final AbstractDataObject dataObject;

    /**
     * create() runs inside this constructor, so a subclass's getButtons() and formatTextView()
     * execute before the subclass constructor body, while fields the subclass declares are still
     * unset.
     */
    public AbstractListItem(AbstractListActivity context, AbstractDataObject obj) {
        super(context);
        this.context = context;
        this.dataObject = obj;
        this.setGravity(Gravity.START);
        this.setClickable(true);
        setOnLongClickListener(this);
        setOnClickListener(this);
        create();
    }

    /**
     * Rebuilds the row from scratch; clearing first keeps a second call from adding a second
     * inflated layout beside the first.
     */
    public void create() {
        // create layout
        removeAllViews();

        addViews();
    }

    private void addViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new item_row, so styling from an earlier build never carries over.
        View view = inflater.inflate(R.layout.item_row, null);

        TextView textView = view.findViewById(R.id.textView);
        RelativeLayout buttonLayout = view.findViewById(R.id.buttonView);

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The label takes 80% of the screen width, e.g. a 1080 px wide display gives 864 px.
        textView.setWidth((int) (metrics.widthPixels * 0.8D));
        textView.setText(this.dataObject.getName());
        // Offsets the object's id for the label's view id, e.g. object id 5 gives view id 1000005.
        textView.setId(this.dataObject.getId() + 1000000);
        // Label clicks go to the subclass hook and don't reach the row's own onClick().
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(dataObject);
            }
        });
        // Returning true consumes the long click, so the row's immediate removal in onLongClick()
        // isn't triggered from the label.
        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClick(dataObject);
                return true;
            }
        });

        textView = formatTextView(textView);
        // Only the first entry of getButtons() is placed, so every subclass has to return at least
        // one button.
        buttonLayout.addView(getButtons().get(0));

        addView(view);
    }

    /**
     * shows a dialog in which you can rename the current listitem
     */
    public void showRenameItemDialog(CharSequence dialogTitle, CharSequence dialogMessage) {
        // The current name is prefilled; a non-empty submit renames and refreshes, an empty one
        // only shows an error toast, and delete does nothing here.
        final TextDialog dialog = new TextDialog(this.context, dialogTitle, dialogMessage);
        dialog.setText(dataObject.getName());
        dialog.setSubmitListener(new TextDialogListener() {
            @Override
            public void onSubmitEmpty() {
                Toast.makeText(context, context.getText(R.string.err_elem_not_entered).toString(), Toast.LENGTH_LONG).show();
            }

            /**
             * updates the name of the current object
             *
             * @param text new name
             */
            @Override
            public void onSubmitSuccess(String text) {
                Toast.makeText(context, context.getText(R.string.renamed_to) + ": " + text, Toast.LENGTH_LONG).show();
                // The name is updated before updateList() so the refresh shows the new name.
                dataObject.updateName(text);
                context.updateList();
            }

            @Override
            public void onDelete() {}
        });
        dialog.show();
    }

    /**
     * confirmation dialog for removing a list item
     */
    public void showRemoveDialog(CharSequence dialogTitle, CharSequence dialogMessage) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // Confirming removes the object and then refreshes the list; cancelling leaves it
        // untouched.
        dialogBuilder.setPositiveButton(context.getText(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dataObject.remove();
                context.updateList();
                dialog.cancel();
            }
        });
        dialogBuilder.setNegativeButton(context.getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.setTitle(dialogTitle);
        dialog.setMessage(dialogMessage);

        // show dialog
        dialog.show();
    }

    /**
     * removes the item without confirmation on a long click on the row itself
     */
    public boolean onLongClick(View view) {
        // Acts only when the event comes from a view of exactly this row's class, i.e. the row
        // itself; the object is removed with no confirmation and a 30 ms vibration.
        if (view.getClass() == getClass()) {
            this.dataObject.remove();
            this.context.updateList();
            Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(30);
        }
        // Reports the long click as handled even when nothing was removed.
        return true;
    }

    public void onClick(View view) {
        Log.d(this.getClass().toString(), "item click on " + view.getClass().toString());
        // Clicks on the row outside the label flip the object's active state and redraw.
        this.dataObject.toggleActive();
        this.context.updateList();
    }

    protected abstract void onItemLongClick(AbstractDataObject dataObject);

    public abstract void onItemClick(AbstractDataObject dataObject);

    /**
     * get metadata buttons of that item
     *
     * @return a list of buttons
     */
    protected abstract ButtonList getButtons();

    /**
     * Same removal as the confirm button of showRemoveDialog(), without asking.
     */
    public void removeWithoutConfirm() {
        this.dataObject.remove();
        this.context.updateList();
    }

    protected abstract TextView formatTextView(TextView view);
}
