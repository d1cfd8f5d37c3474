/*
 * A row for one product whose button and styling follow its active state: active products get an
 * edit button, inactive ones a delete button and greyed, struck-through text. Tapping the label
 * toggles the state and redraws, and long-pressing asks to remove the product.
 */
package at.sourcefactory.simpleshoppinglist.gui.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Vibrator;
import android.widget.TextView;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.activities.ProductListActivity;
import at.sourcefactory.simpleshoppinglist.dataobject.AbstractDataObject;
import at.sourcefactory.simpleshoppinglist.gui.ButtonList;
import at.sourcefactory.simpleshoppinglist.gui.button.DeleteButton;
import at.sourcefactory.simpleshoppinglist.gui.button.EditButton;

@SuppressLint("ViewConstructor")
public class ProductListItem extends AbstractListItem {

    public ProductListItem(ProductListActivity context, AbstractDataObject item) {
        super(context, item);
    }

    @Override
    protected ButtonList getButtons() {
        ButtonList buttons = new ButtonList();
        // The button is chosen once per create() call, from the state at that moment.
        if (this.dataObject.isActive()) {
            buttons.add(new EditButton(this, R.string.dialog_rename_item_title, R.string.dialog_rename_item_message));
        } else {
            buttons.add(new DeleteButton(this, R.string.dialog_remove_item_title, R.string.dialog_remove_item_message));
        }
        return buttons;
    }

    @Override
    protected TextView formatTextView(TextView view) {
        if (!this.dataObject.isActive()) {
            view.setTextColor(this.getResources().getColor(R.color.text_inactive));
            // OR-ing keeps the view's other paint flags; the active branch needs no clearing
            // because each create() inflates a fresh view.
            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            view.setTextColor(this.getResources().getColor(R.color.text_default));
        }
        return view;
    }

    @Override
    public void onItemClick(AbstractDataObject item) {
        // Same effect as a click on the rest of the row in the base class, without the log line.
        item.toggleActive();
        this.context.updateList();
    }

    @Override
    protected void onItemLongClick(AbstractDataObject item) {
        Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(30);
        showRemoveDialog(this.context.getText(R.string.dialog_remove_item_title), this.context.getText(R.string.dialog_remove_item_message));
    }

}
