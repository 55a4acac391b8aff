/*
 * Binds the main table to Main rows: getTableName names the table and doMakeRow supplies a new,
 * empty Main for each row the table reads.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of Main rows, created on the first getInstance call.
 */
public class MainTable extends DatabaseTable {

	private static MainTable instance;

	public static MainTable getInstance() {
		if (instance == null) {
			instance = new MainTable();
		}
		return instance;
	}

	@Override
	public Main doMakeRow() {
		return new Main();
	}

	@Override
	protected String getTableName() {
		return "main";
	}

}
