/*
 * Declares the shared contract for named, identified shopping entries that can be renamed, removed
 * and switched active.
 */
package at.sourcefactory.simpleshoppinglist.dataobject;

public abstract class AbstractDataObject {

	public abstract String getName();
	public abstract int getId();
	public abstract void updateName(String value);
	public abstract void remove();
	public abstract boolean isActive();
	public abstract AbstractDataObject setActive(boolean active);
	public abstract void toggleActive();
}
