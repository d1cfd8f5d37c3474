package at.sourcefactory.simpleshoppinglist.entity;

/**
 * A list as a backend reports it.
 */
public class ShoppingListEntity {
	private final int id;
	private final String name;

	public ShoppingListEntity(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}
}
