/*
 * Defines the three columns of a place filter category. Its id is what
 * PlaceItem.createCategoriesSet extracts, and its NAME is what PlaceItem.getCategoryName
 * upper-cases and joins.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of place_category: a filter category of a place section (placesection_id). Places list
 * their category ids in PlaceItem.CATEGORIES.
 */
public class PlaceCategory extends DatabaseRow {

	public static final RowData ID = new RowData("id", true);
	public static final RowData PLACESECTION_ID = new RowData("placesection_id");
	public static final RowData NAME = new RowData("name");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, PLACESECTION_ID, NAME };
	}

	@Override
	public DatabaseTable getTable() {
		return PlaceCategoryTable.getInstance();
	}

}
