/*
 * Exports the settings and chosen shopping lists as an XML document and hands it to the system
 * share chooser. start shows a dialog with one checkbox for settings and one per stored list. On
 * OK the checked boxes are collected, createXMLFile writes the output of createXmlContent to a
 * fixed file under the app's files directory, and runExport shares it through a FileProvider URI.
 * Each checkbox's input type tags it as the settings box or a list box, and a list box's view id
 * holds the list's id. The context must be an Activity for runExport's cast to succeed.
 */
package at.sourcefactory.simpleshoppinglist.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.dataobject.ListDataObject;
import at.sourcefactory.simpleshoppinglist.dataobject.ProductDataObject;
import at.sourcefactory.simpleshoppinglist.dataobject.SettingDataObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.xmlpull.v1.XmlSerializer;

public class ExportHandler {

    private Context context;

    /**
     * Tags stored in each checkbox's input type so the OK handler can tell the settings box from
     * list boxes; they are not used as real input types.
     */
    public static final int CHECKBOX_TYPE_SETTINGS = 1;
    public static final int CHECKBOX_TYPE_CATEGORY = 2;

    public ExportHandler(Context context){

        this.context = context;
    }

    public void start(){

        ArrayList<ListDataObject> lists = Database.getListsModel().getAll();
        // Final so the OK listener can walk the same boxes after the dialog is shown.
        final ArrayList<CheckBox> checkBoxes = new ArrayList<>();


        final LinearLayout table = new LinearLayout(this.context);
        table.setOrientation(LinearLayout.VERTICAL);
        table.setPadding(60, 0, 50, 10);

        CheckBox settingsItem = new CheckBox(this.context);
        settingsItem.setText(R.string.export_settings);
        settingsItem.setInputType(CHECKBOX_TYPE_SETTINGS);
        settingsItem.setPadding(20, 20, 20, 20);
        checkBoxes.add(settingsItem);
        table.addView(settingsItem);

        for (ListDataObject list : lists) {
            CheckBox item = new CheckBox(this.context);
            item.setText(this.context.getText(R.string.list).toString().concat(": ").concat(list.getName()));
            // The view id carries the list's id, which the OK handler hands back to the lists
            // model to reload the list.
            item.setId(list.getId());
            item.setInputType(CHECKBOX_TYPE_CATEGORY);
            item.setPadding(20, 20, 20, 20);
            checkBoxes.add(item);
            table.addView(item);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(table);
        builder.setPositiveButton(this.context.getText(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Walks the boxes in dialog order, setting the settings flag or reloading each
                // checked list.
                ArrayList<ListDataObject> listObjects = new ArrayList<>();
                boolean exportSettings = false;
                StringBuilder listNames = new StringBuilder();
                for (CheckBox item : checkBoxes) {
                    if (item.isChecked()) {
                        switch(item.getInputType()){
                            case CHECKBOX_TYPE_SETTINGS:
                                exportSettings = true;
                                break;
                            case CHECKBOX_TYPE_CATEGORY:
                                ListDataObject list = Database.getListsModel().get(item.getId());
                                listObjects.add(list);
                                listNames.append(list.getName());
                                listNames.append(", ");
                                break;
                        }
                    }
                }
                // With nothing checked, an information dialog is shown and no file is written or
                // shared.
                if (!exportSettings && listObjects.size() < 1) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setTitle(R.string.dialog_export_no_data_title)
                            .setMessage(R.string.dialog_export_no_data_message)
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .show();
                    return;
                }
                dialog.cancel();
                File dumpFile = createXMLFile(exportSettings, listObjects);
                // Null means the file could not be written, and createXMLFile has already shown an
                // error toast.
                if (dumpFile != null) {
                    runExport(dumpFile);
                }
            }
        });
        builder.setNegativeButton(this.context.getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();

        alert.setTitle(this.context.getText(R.string.dialog_export_select_title));
        alert.setMessage(this.context.getText(R.string.dialog_export_select_message));
        alert.show();
    }


    /**
     * Builds a root simpleshoppinglist element with version and created attributes, then an
     * optional settings element, then a lists element only when at least one list was chosen.
     * Example: one list "Food" holding active "Milk" yields <lists><list name="Food"><item
     * active="1">Milk</item></list></lists>.
     */
    public String createXmlContent(boolean exportSettings, ArrayList<ListDataObject> listObjects){
        String retVal = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        if (serializer == null) {
            System.err.println("serializer is null");
        }
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "simpleshoppinglist");
            serializer.attribute("", "version", "3.9");
            // The created attribute is the current time in Date.toString form, in the device's
            // default time zone.
            serializer.attribute("", "created", new GregorianCalendar().getTime().toString());
            if (exportSettings) {
                serializer.startTag("", "settings");
                // Every stored setting is written, since the dialog offers settings only as a
                // whole.
                ArrayList<SettingDataObject> settings = Database.getSettingsModel().getAll();
                for (SettingDataObject setting: settings) {
                    serializer.startTag("", "setting");
                    serializer.attribute("", "key", setting.getKey());
                    // Whatever type getValue returns is written as its String.valueOf text.
                    serializer.attribute("", "value", String.valueOf(setting.getValue()));
                    serializer.endTag("", "setting");
                }
                serializer.endTag("", "settings");
            }
            if (listObjects.size() > 0) {
                serializer.startTag("", "lists");
                for (ListDataObject list : listObjects) {
                    serializer.startTag("", "list");
                    serializer.attribute("", "name", list.getName());
                    for (ProductDataObject item : list.getProducts()) {
                        serializer.startTag("", "item");
                        // Each product becomes an item whose text is its name and whose active
                        // attribute is "1" or "0"; the serializer escapes markup characters in the
                        // name.
                        serializer.attribute("", "active", item.isActive() ? "1" : "0");
                        serializer.text(item.getName());
                        serializer.endTag("", "item");
                    }
                    serializer.endTag("", "list");
                }
                serializer.endTag("", "lists");
            }
            serializer.endTag("", "simpleshoppinglist");
            serializer.endDocument();
            retVal = writer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Always writes to files/shared/shoppinglist-export.shl, so each export replaces the previous
     * one. createNewFile returns false if the file exists, and FileOutputStream then truncates it.
     * Where the file can't be written, a toast tells so and null is returned.
     */
    public File createXMLFile(boolean exportSettings, ArrayList<ListDataObject> listObjects){

        File outputFile = null;

        try {

            // An empty result from a failed serialization is still written, giving an empty export
            // file.
            String xmlString = createXmlContent(exportSettings, listObjects);

            File outputDir = new File(this.context.getFilesDir(), "shared");
            // The mkdirs result is ignored: an existing directory is fine, and a failure shows up
            // as an IOException from createNewFile.
            outputDir.mkdirs();
            outputFile = new File(outputDir.getAbsolutePath().concat(File.separator).concat("shoppinglist-export.shl"));

            outputFile.createNewFile();

            // No charset is given, so the platform default is used. On Android that is UTF-8,
            // matching the encoding declared in the document. The writer is closed on any outcome.
            try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(outputFile))) {
                osw.write(xmlString);
            }
        } catch (IOException e) {
            // A file that could not be written is not shared.
            e.printStackTrace();
            // outputFile is set before any IOException can occur, so the toast shows the file's
            // path.
            Toast.makeText(this.context, String.format(context.getString(R.string.error_exporting), outputFile), Toast.LENGTH_LONG).show();
            return null;
        }
        return outputFile;
    }
    /**
     * Opens the share chooser with type application/xml and a content URI from the FileProvider
     * authority. getUriForFile throws IllegalArgumentException when the file lies outside the
     * provider's configured paths, and that case is logged and shown as a toast.
     */
    public void runExport(File outputFile){
        try {
            Uri uri = FileProvider.getUriForFile(this.context, "at.mkweb.android.simpleshoppinglist.fileprovider", outputFile);

            Intent shareIntent =
                    ShareCompat.IntentBuilder.from((Activity)this.context)
                            .setType("application/xml")
                            .addStream(uri)
                            .createChooserIntent();
            this.context.startActivity(shareIntent);
        }
        catch (IllegalArgumentException ex){
            Log.e("File Selector",
                    "The selected file can't be shared: " + outputFile.toString());
            Toast.makeText(this.context, String.format(context.getString(R.string.error_exporting), outputFile.toString()), Toast.LENGTH_LONG).show();
        }

    }

}
