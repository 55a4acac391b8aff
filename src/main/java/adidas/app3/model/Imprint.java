/*
 * Binds the shared AdidasCommon row shape to imprint through ImprintTable.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of imprint. The imprint page: optional big image, header and HTML body. Its columns and getters come from AdidasCommon.
 */
public class Imprint extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return ImprintTable.getInstance();
	}

}
