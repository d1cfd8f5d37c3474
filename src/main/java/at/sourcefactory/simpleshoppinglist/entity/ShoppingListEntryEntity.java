package at.sourcefactory.simpleshoppinglist.entity;

/**
 * An entry of a backend's list; done means bought.
 */
public class ShoppingListEntryEntity {
	private final String name;
	private final boolean done;

	public ShoppingListEntryEntity(String name, boolean done) {
		this.name = name;
		this.done = done;
	}

	public String getName() {
		return this.name;
	}

	public boolean isDone() {
		return this.done;
	}
}
