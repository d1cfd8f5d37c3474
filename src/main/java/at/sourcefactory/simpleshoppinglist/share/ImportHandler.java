package at.sourcefactory.simpleshoppinglist.share;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.activities.SettingsActivity;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.dataobject.ListDataObject;
import at.sourcefactory.simpleshoppinglist.helper.NightModeHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Class for handling import of data
 */
public class ImportHandler {
    /**
     * The settings activity the import runs in
     */
    private SettingsActivity context;

    /**
     * Creates an import handler
     *
     * @param context The settings activity the import runs in
     */
    public ImportHandler(SettingsActivity context) {
        // Every dialog and string lookup in this class goes through this activity, so it must stay
        // alive while the import runs.
        this.context = context;
    }

    /**
     * Starts the import of data from XML
     *
     * @param XML The XML content
     */
    public void start(String XML) {
        // show progress bar
        final ProgressDialog progress = new ProgressDialog(this.context);
        progress.setTitle(this.context.getString(R.string.progress_import_title));
        progress.setMessage(this.context.getString(R.string.progress_import_message));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner stays up until every branch below dismisses it, so each new exit path must
        // call dismiss first.
        progress.setCanceledOnTouchOutside(false);
        progress.show();

        try {
            // create parser and parse xml
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(false);
            dbf.setValidating(false);
            try {
                // disallow DOCTYPE declarations to prevent external entity expansion
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(XML)));
            if (doc.hasChildNodes()) {
                // Only the first child of the document is checked; parseRootNode rejects it unless
                // it is named simpleshoppinglist.
                Node root = doc.getChildNodes().item(0);
                final DataFile data = this.parseRootNode(root);
                if (data != null) {
                    Log.d("xml-parser", "parsing completed - summary:");
                    Log.d("xml-parser", "settings: " + data.getSettings().size());
                    Log.d("xml-parser", "lists: " + data.getLists().size());
                    progress.dismiss();
                    this.showSelectDialog(data);
                } else {
                    // No alert here because parseRootNode has already shown the invalid-data alert
                    // before returning null.
                    progress.dismiss();
                }
            } else {
                progress.dismiss();
                this.alertInvalid();
            }
        } catch (Exception e) {
            // Parse and I/O errors close the spinner and show the invalid-data alert.
            progress.dismiss();
            e.printStackTrace();
            this.alertInvalid();
        }
    }

    /**
     * Shows the list selection dialog
     *
     * @param data The DataFile object to get data from
     */
    private void showSelectDialog(final DataFile data) {
        // create layout with list selection checkboxes
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(60, 40, 50, 10);
        final ArrayList<CheckBox> checkBoxes = new ArrayList<>();

        // settings select
        if (data.getSettings().size() > 0) {
            CheckBox settings = new CheckBox(this.context);
            settings.setText(R.string.import_settings);
            // The input type serves as a tag for the checkbox kind, as the import handler checks
            // below.
            settings.setInputType(ExportHandler.CHECKBOX_TYPE_SETTINGS);
            settings.setPadding(20, 20, 20, 20);
            checkBoxes.add(settings);
            layout.addView(settings);
        }

        // lists select
        int i = 0;
        for (DataFile.List loopList : data.getLists()) {
            CheckBox listCheck = new CheckBox(this.context);
            listCheck.setText(this.context.getText(R.string.list).toString()
                .concat(": ")
                .concat(loopList.getName())
                .concat(" (" + loopList.getItems().size() + " " + this.context.getText(R.string.elements) + ")")
            );
            listCheck.setInputType(ExportHandler.CHECKBOX_TYPE_CATEGORY);
            // The view id is the list's index in data.getLists(), which the import handler uses to
            // find the list again.
            listCheck.setId(i);
            listCheck.setPadding(20, 20, 20, 20);
            checkBoxes.add(listCheck);
            layout.addView(listCheck);
            i++;
        }

        // create dialog
        AlertDialog.Builder build = new AlertDialog.Builder(this.context);
        build.setTitle(this.context.getText(R.string.dialog_import_select_title));
        build.setMessage(this.context.getText(R.string.dialog_import_select_message));
        build.setView(layout);
        build.setPositiveButton(this.context.getText(R.string.button_import), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                boolean imported = false;

                // process checkboxes
                for (CheckBox c : checkBoxes) {
                    if (c.isChecked()) {
                        // settings section
                        if (c.getInputType() == ExportHandler.CHECKBOX_TYPE_SETTINGS) {
                            // update settings
                            HashMap<String, String> settings = data.getSettings();
                            // HashMap iteration order is unspecified, so settings are written in
                            // no fixed order.
                            for (String key : settings.keySet()) {
                                String value = settings.get(key);
                                // parseSettingsNode has checked that every value is an integer.
                                Log.d("xml-import", "updating setting " + key + " to " + Integer.valueOf(value));
                                Database.getSettingsModel().update(key, Integer.valueOf(value));
                                imported = true;
                            }
                        }

                        // list section
                        if (c.getInputType() == ExportHandler.CHECKBOX_TYPE_CATEGORY) {
                            boolean lastListSelected = false;
                            float newListId;
                            int listId = c.getId();
                            DataFile.List list = data.getLists().get(listId);
                            ListDataObject existing = Database.getListsModel().getByName(list.getName());
                            if (existing != null) {
                                // remove existing list and items
                                Log.d("xml-import", "removing existing list " + list.getName());
                                // if the current existing list is also the last list selected, we mark this so we can select the new list later
                                if (existing.getId() == Database.getSettingsModel().getLastCategory()) {
                                    lastListSelected = true;
                                }
                                // The old list is removed before the new one is created, so a
                                // later getByName matches only one list with this name.
                                existing.remove();
                            } else {
                                Log.e("xml-import", "list does not yet exist" + list.getName());
                            }

                            // create list and items
                            newListId = Database.getListsModel().create(list.getName());
                            if (lastListSelected) {
                                Database.getSettingsModel().setLastList((int) newListId);
                            }

                            Log.d("xml-import", "created list " + list.getName() + " with id " + newListId);
                            HashMap<String, Boolean> items = list.getItems();
                            // Items are keyed by name, so duplicate names in the file collapse
                            // into one entry, and their original order is not kept.
                            for (String name : items.keySet()) {
                                boolean active = items.get(name);
                                float newId = Database.getItemsModel().add((int) newListId, name, active);
                                if (active) {
                                    Log.d("xml-import", "added active item " + name + " with id " + newId);
                                } else {
                                    Log.d("xml-import", "added inactive item " + name + " with id " + newId);
                                }
                            }
                            // Counts as imported even when the list has no items, because the list
                            // itself was recreated.
                            imported = true;
                        }
                    }
                }

                if (imported) {
                    alert(
                            ImportHandler.this.context.getString(R.string.import_success_title),
                            ImportHandler.this.context.getString(R.string.import_success_message)
                    );
                } else {
                    alert(
                            ImportHandler.this.context.getString(R.string.import_no_data_title),
                            ImportHandler.this.context.getString(R.string.import_no_data_message)
                    );
                }

                // if last selected list is zero after import and we have lists, select first
                if (Database.getSettingsModel().getLastCategory() == 0) {
                    ArrayList<ListDataObject> lists = Database.getListsModel().getAll();
                    if (lists.size() > 0) {
                        Database.getSettingsModel().setLastList(lists.get(0).getId());
                    }
                }

                // redraw options panel to display correct last selected list
                ImportHandler.this.context.drawOptions();
                // apply an imported dark mode; AppCompat recreates the screen where it changed
                NightModeHandler.update();
            }
        });
        build.setNegativeButton(this.context.getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = build.create();
        dialog.show();
    }

    /**
     * Parses the root node and its children from the DOM XML tree
     *
     * @param root The root node
     * @return A DataFile object with all settings and list data from the import
     */
    private DataFile parseRootNode(Node root) {
        // root node simpleshoppinglist
        if (!root.getNodeName().equals("simpleshoppinglist")) {
            // The alert is shown here, so callers that get null must not alert again.
            this.alertInvalid();
            Log.e("xml-parser", "did not find element simpleshoppinglist");
            return null;
        }
        DataFile data = new DataFile();
        Log.d("xml-parser", "found root element simpleshoppinglist");
        NamedNodeMap rootAttr = root.getAttributes();
        String version = null;
        String created = null;
        // Only version and created are read; other root attributes are ignored.
        for (int i = 0; i < rootAttr.getLength(); i++) {
            Node attrNode = rootAttr.item(i);
            if (attrNode.getNodeName().equals("version")) {
                version = attrNode.getNodeValue();
                Log.d("xml-parser", "found version attribute: " + version);
                data.setVersion(version);
            }
            if (attrNode.getNodeName().equals("created")) {
                created = attrNode.getNodeValue();
                Log.d("xml-parser", "found created attribute: " + created);
                data.setCreated(created);
            }
        }
        // Both attributes are required, even though nothing else in this class uses their values.
        if (version == null || created == null) {
            this.alertInvalid();
            Log.d("xml-parser", "either version, created or both attributes not found");
            return null;
        }

        // main sections of the simpleshoppinglist node (settings & lists)
        for (int j = 0; j < root.getChildNodes().getLength(); j++) {
            Node node = root.getChildNodes().item(j);
            if (isWhitespace(node)) {
                continue;
            }
            if (node.getNodeName().equals("settings")) {
                Log.d("xml-parser", "found settings node");
                boolean validSettings = this.parseSettingsNode(node, data);
                if (!validSettings) {
                    this.alertInvalid();
                    return null;
                }
            } else if (node.getNodeName().equals("lists")) {
                Log.d("xml-parser", "found lists node");
                boolean validLists = this.parseListsNode(node, data);
                if (!validLists) {
                    this.alertInvalid();
                    return null;
                }
            } else {
                Log.e("xml-parser", "unknown main section: " + node.getNodeName());
                this.alertInvalid();
                return null;
            }
        }

        return data;
    }

    /**
     * Parses the settings node of the DOM XML tree
     *
     * @param settings The settings node
     * @param data     The DataFile to store parsed data
     * @return Whether the settings node was valid
     */
    private boolean parseSettingsNode(Node settings, DataFile data) {
        for (int i = 0; i < settings.getChildNodes().getLength(); i++) {
            Node setting = settings.getChildNodes().item(i);
            if (isWhitespace(setting)) {
                continue;
            }
            // Any child other than whitespace or a setting element rejects the settings section
            // and therefore the whole file.
            if (setting.getNodeName().equals("setting")) {
                String key = attribute(setting, "key");
                String value = attribute(setting, "value");
                if (key == null) {
                    Log.e("xml-parser", "missing key attribute in setting node");
                    return false;
                }
                if (value == null) {
                    Log.e("xml-parser", "missing value attribute in setting node");
                    return false;
                }
                try {
                    Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    Log.e("xml-parser", "setting value is no integer: " + value);
                    return false;
                }
                Log.d("xml-parser", "found setting " + key + ": " + value);
                data.addSetting(key, value);
            } else {
                Log.e("xml-parser", "invalid node name in settings main section (should be setting): " + setting.getNodeName());
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the lists node of the DOM XML tree
     *
     * @param lists The lists node
     * @param data  The DataFile to store parsed data
     * @return Whether the lists node was valid
     */
    private boolean parseListsNode(Node lists, DataFile data) {
        for (int i = 0; i < lists.getChildNodes().getLength(); i++) {
            Node listNode = lists.getChildNodes().item(i);
            if (isWhitespace(listNode)) {
                continue;
            }
            // Any child other than whitespace or a list element rejects the file.
            if (listNode.getNodeName().equals("list")) {
                String name = attribute(listNode, "name");
                if (name == null) {
                    Log.e("xml-parser", "missing name attribute in list node");
                    return false;
                }
                Log.d("xml-parser", "found list: " + name);
                DataFile.List list = new DataFile.List(name);

                // list items
                NodeList items = listNode.getChildNodes();
                // Every child of a list but whitespace is read as an item without checking its
                // element name.
                for (int j = 0; j < items.getLength(); j++) {
                    Node item = items.item(j);
                    if (isWhitespace(item)) {
                        continue;
                    }

                    String itemActive = attribute(item, "active");
                    if (itemActive == null) {
                        Log.e("xml-parser", "missing active attribute in list item node");
                        return false;
                    }
                    // Only the exact value "1" means active; any other value, such as "true",
                    // gives an inactive item.
                    boolean active = itemActive.equals("1");

                    // The item name is the value of the first child node, which must be the
                    // element's text; an empty element has none.
                    String itemName = item.getFirstChild() == null ? null : item.getFirstChild().getNodeValue();
                    if (itemName == null) {
                        if (active) {
                            Log.e("xml-parser", "active list item has no name: " + item.toString());
                        } else {
                            Log.e("xml-parser", "inactive list item has no name: " + item.toString());
                        }
                        return false;
                    }
                    if (active) {
                        Log.d("xml-parser", "found new active list item " + itemName);
                    } else {
                        Log.d("xml-parser", "found new inactive list item " + itemName);
                    }
                    list.addItem(itemName, active);
                }
                // The list is only added after all its items have parsed, so one bad item rejects
                // the entire import.
                data.addList(list);
            } else {
                Log.e("xml-parser", "invalid node name in lists main section (should be list): " + listNode.getNodeName());
                return false;
            }
        }
        return true;
    }

    /**
     * Gives a node's attribute value, or null where the node has no such attribute
     */
    private static String attribute(Node node, String name) {
        Node attr = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
        return attr == null ? null : attr.getNodeValue();
    }

    /**
     * Tells whether a node is text of white space only, as between the elements of an indented file
     */
    private static boolean isWhitespace(Node node) {
        return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().isEmpty();
    }

    /**
     * Shows an alert indicating invalid import data
     */
    private void alertInvalid() {
        this.alert(
                this.context.getString(R.string.dialog_import_error_title),
                this.context.getString(R.string.dialog_import_error_message)
        );
    }

    /**
     * Shows an alert with a specific title and message
     *
     * @param title   The dialog title
     * @param message The dialog message
     */
    private void alert(String title, String message) {
        new AlertDialog.Builder(this.context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                // Empty listener: the button only closes the dialog.
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .show();
    }
}
