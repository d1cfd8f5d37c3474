/*
 * Lets a tap on a settings row toggle that row's checkbox, and toggle notifies any checked-change
 * listener on the box.
 */
package at.sourcefactory.simpleshoppinglist.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import at.sourcefactory.simpleshoppinglist.activities.SettingsActivity;

public class SettingClickListener implements View.OnClickListener {

    private LinearLayout tableRow;

    public SettingClickListener(final SettingsActivity context, LinearLayout tableRow){
        this.ctx = context;
        this.tableRow = tableRow;
    }
    private SettingsActivity ctx;
    @Override
    public void onClick(View v) {
        // The checkbox id must be the clicked view's id times 1000, e.g. row id 7 finds checkbox
        // 7000; otherwise checkBox is null.
        CheckBox checkBox = tableRow.findViewById(v.getId() * 1000);
        checkBox.toggle();
    }
}
