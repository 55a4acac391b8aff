/*
 * Lazily created single table object for the rate table whose doMakeRow yields Rate rows.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

public class RateTable extends DatabaseTable {

	private static RateTable instance;

	public static RateTable getInstance() {
		if (instance == null) {
			instance = new RateTable();
		}
		return instance;
	}

	@Override
	public Rate doMakeRow() {
		return new Rate();
	}

	@Override
	protected String getTableName() {
		return "rate";
	}

}
