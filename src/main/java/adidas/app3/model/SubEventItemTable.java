/*
 * Lazily created single table object for sub_event_item that builds SubEventItem rows and finds
 * them by their own id, by parent event item or by category.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

public class SubEventItemTable extends DatabaseTable {

	private static SubEventItemTable instance;

	public static SubEventItemTable getInstance() {
		if (instance == null) {
			instance = new SubEventItemTable();
		}
		return instance;
	}

	@Override
	public SubEventItem doMakeRow() {
		return new SubEventItem();
	}

	@Override
	protected String getTableName() {
		return "sub_event_item";
	}

	/**
	 * Matches on the row's own id, so the array normally holds at most one row, but it stays an
	 * array like the other finders.
	 */
	public DatabaseRow[] getSubEventForItemId(String id) {
		
		String selection = "id = ?";
		DatabaseRow[] rows = find(selection, new String[] { id }, null);

		return rows;
	}

	/**
	 * Returns every sub-event whose eventitem_id equals id, in the order find yields, since no
	 * ordering is passed.
	 */
	public DatabaseRow[] getSubEventsForEventItemId(String id) {
		
		String selection = "eventitem_id = ?";
		DatabaseRow[] rows = find(selection, new String[] { id }, null);

		return rows;
	}
	/**
	 * Returns every sub-event whose category_id equals categoryId; as in the other finders, no
	 * order is requested.
	 */
	public DatabaseRow[] getSubEventsForCategoryId(String categoryId) {
		
		String selection = "category_id = ?";
		DatabaseRow[] rows = find(selection, new String[] { categoryId }, null);

		return rows;
	} 
}
