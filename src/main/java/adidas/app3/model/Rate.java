/*
 * Row type for the rate table; apart from its link to RateTable, all of it comes from the shared
 * base class.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

public class Rate extends AdidasCommon {
	

	@Override
	public DatabaseTable getTable() {
		return RateTable.getInstance();
	}

}
