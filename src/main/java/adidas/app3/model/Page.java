/*
 * Adds only the table link to AdidasCommon, tying every Page to PageTable's single instance.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of page. Simple page: title, optional image and HTML body. Its columns and getters come from AdidasCommon.
 */
public class Page extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return PageTable.getInstance();
	}

}
