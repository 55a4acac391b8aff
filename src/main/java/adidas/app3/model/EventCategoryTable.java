/*
 * Singleton for event_category: it makes EventCategory rows and fetches those that belong to one
 * event item.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of EventCategory rows, created on the first getInstance call.
 */
public class EventCategoryTable extends DatabaseTable {

	private static EventCategoryTable instance;

	public static EventCategoryTable getInstance() {
		if (instance == null) {
			instance = new EventCategoryTable();
		}
		return instance;
	}

	@Override
	public EventCategory doMakeRow() {
		return new EventCategory();
	}

	@Override
	protected String getTableName() {
		return "event_category";
	}

	/**
	 * Categories of one event item, matched on eventitem_id.
	 */
	public DatabaseRow[] getCategoriesForEventItemId(String eventItemId) {
		// The event item id is bound to the ? placeholder, so the text needs no quoting or
		// escaping.
		return find("eventitem_id = ?", new String[] { eventItemId }, null);
	}

}
