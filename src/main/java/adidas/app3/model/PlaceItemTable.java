/*
 * Binds the place_item table to PlaceItem rows and adds two lookups: one place by id, and all
 * places of one section.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasDBUtil;
import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of PlaceItem rows, created on the first getInstance call.
 */
public class PlaceItemTable extends DatabaseTable {

	private static PlaceItemTable instance;

	public static PlaceItemTable getInstance() {
		if (instance == null) {
			instance = new PlaceItemTable();
		}
		return instance;
	}

	@Override
	public PlaceItem doMakeRow() {
		return new PlaceItem();
	}

	@Override
	protected String getTableName() {
		return "place_item";
	}

	/**
	 * The place with this id, as an array (empty when none).
	 */
	public DatabaseRow[] getPlaceItemForId(String id) {
		// The id goes straight to AdidasDBUtil.getRowsById together with this table; callers
		// detect a miss by the array's length.
		return AdidasDBUtil.getRowsById(this, id);
	}

	/**
	 * Places whose placesection_id matches.
	 */
	public DatabaseRow[] getPlaceItemsForPlaceSectionId(String id) {
		// Filters on the same column as PlaceCategoryTable's lookup, so a section's places and its
		// filter categories share one section id.
		return find("placesection_id = ?", new String[] { id }, null);
	}

}
