/*
 * Adds only the table link to AdidasCommon; PlaceItem.getHeaderColor reads a section's background
 * colour through this table.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of place_section. Places section; its PlaceItem rows carry its id in placesection_id. Its columns and getters come from AdidasCommon.
 */
public class PlaceSection extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return PlaceSectionTable.getInstance();
	}

}
