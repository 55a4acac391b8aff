/*
 * Binds the place_section table to PlaceSection rows, which PlaceItem.getHeaderColor looks up by
 * the place's placesection_id.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of PlaceSection rows, created on the first getInstance call.
 */
public class PlaceSectionTable extends DatabaseTable {

	private static PlaceSectionTable instance;

	public static PlaceSectionTable getInstance() {
		if (instance == null) {
			instance = new PlaceSectionTable();
		}
		return instance;
	}

	@Override
	public PlaceSection doMakeRow() {
		return new PlaceSection();
	}

	@Override
	protected String getTableName() {
		return "place_section";
	}

}
