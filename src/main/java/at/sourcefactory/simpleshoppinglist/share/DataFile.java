/*
 * Holds an exported shopping-list file in memory: version and creation strings, settings as string
 * pairs, and named lists mapping product names to an active flag. Getters return the live maps and
 * list, not copies, so edits through them change this object.
 */
package at.sourcefactory.simpleshoppinglist.share;

import java.util.ArrayList;
import java.util.HashMap;

class DataFile {

    private String version;
    private String created;
    private HashMap<String, String> settings = new HashMap<>();
    /**
     * List here is the nested DataFile.List, not java.util.List.
     */
    private ArrayList<List> lists = new ArrayList<>();

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCreated() {
        return this.created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void addSetting(String key, String value) {
        this.settings.put(key, value);
    }

    public HashMap<String, String> getSettings() {
        return this.settings;
    }

    public void addList(DataFile.List list) {
        this.lists.add(list);
    }

    public ArrayList<List> getLists() {
        return this.lists;
    }

    public static class List {
        private String name;
        private HashMap<String, Boolean> items = new HashMap<>();

        public List(String name){
            this.name = name;
        }

        public void addItem(String name, boolean active) {
            // Items are keyed by name in a HashMap, so a repeated name replaces the earlier flag
            // and insertion order is not kept.
            this.items.put(name, active);
        }

        public String getName() {
            return this.name;
        }
        public HashMap<String, Boolean> getItems() {
            return this.items;
        }
    }
}
