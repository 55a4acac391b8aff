/*
 * Binds the place_category table to PlaceCategory rows and adds a lookup of the categories that
 * belong to one place section.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of PlaceCategory rows, created on the first getInstance call.
 */
public class PlaceCategoryTable extends DatabaseTable {

	private static PlaceCategoryTable instance;

	public static PlaceCategoryTable getInstance() {
		if (instance == null) {
			instance = new PlaceCategoryTable();
		}
		return instance;
	}

	@Override
	public PlaceCategory doMakeRow() {
		return new PlaceCategory();
	}

	@Override
	protected String getTableName() {
		return "place_category";
	}

	/**
	 * Categories of one place section, matched on placesection_id.
	 */
	public DatabaseRow[] getPlaceCategoriesForPlaceSectionId(String id) {
		// Rows come back typed as DatabaseRow, but each one is a PlaceCategory made by doMakeRow,
		// so callers may cast them.
		return find("placesection_id = ?", new String[] { id }, null);
	}

}
