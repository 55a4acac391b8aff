/*
 * Singleton for the imprint table, created on first use, that makes Imprint rows.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of Imprint rows, created on the first getInstance call.
 */
public class ImprintTable extends DatabaseTable {

	private static ImprintTable instance;

	public static ImprintTable getInstance() {
		if (instance == null) {
			instance = new ImprintTable();
		}
		return instance;
	}

	@Override
	public Imprint doMakeRow() {
		return new Imprint();
	}

	@Override
	protected String getTableName() {
		return "imprint";
	}

}
