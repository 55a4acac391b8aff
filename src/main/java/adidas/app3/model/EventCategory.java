/*
 * Maps one event_category row, made of an id, the owning event item and a display name, and stores
 * it through EventCategoryTable.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of event_category: a category of the sub events of one event item (eventitem_id); sub
 * events point to it through category_id.
 */
public class EventCategory extends DatabaseRow {

	public static final RowData ID = new RowData("id", true);
	public static final RowData EVENTITEM_ID = new RowData("eventitem_id");
	public static final RowData NAME = new RowData("name");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, EVENTITEM_ID, NAME };
	}

	@Override
	public DatabaseTable getTable() {
		return EventCategoryTable.getInstance();
	}

}
