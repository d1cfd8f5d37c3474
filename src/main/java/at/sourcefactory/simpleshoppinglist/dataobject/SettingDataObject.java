package at.sourcefactory.simpleshoppinglist.dataobject;

/**
 * One row of the settings table: a key and its int value.
 */
public class SettingDataObject {
	private int id;
	private String key;
	private int value;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
