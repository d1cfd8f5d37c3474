/*
 * Handles a settings checkbox being switched. It stores the new checked state under the setting's
 * key and shows a short toast with the label followed by the localized enabled or disabled word.
 * It then has the settings screen redraw its options.
 */
package at.sourcefactory.simpleshoppinglist.listeners;

import android.widget.CompoundButton;
import android.widget.Toast;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.activities.SettingsActivity;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.dataobject.SettingDataObject;

public class SettingChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Display label used only in the toast; the stored key comes from setting.
     */
    private String name;
    private SettingDataObject setting;
    private final SettingsActivity context;

    public SettingChangeListener(final SettingsActivity context, SettingDataObject setting, String name){
        this.setting = setting;
        this.name = name;
        this.context = context;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Database.getSettingsModel().update(this.setting.getKey(), isChecked);
        Toast.makeText(
                this.context,
                name + " " + (isChecked ? this.context.getText(R.string.enabled).toString() : this.context.getString(R.string.disabled)),
                Toast.LENGTH_SHORT
        ).show();
        this.context.drawOptions();
    }
}
