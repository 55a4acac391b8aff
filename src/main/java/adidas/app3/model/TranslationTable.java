/*
 * Binds the translation table to Translation rows; TranslationHelper.init reads its first row
 * through this instance.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of Translation rows, created on the first getInstance call.
 */
public class TranslationTable extends DatabaseTable {

	private static TranslationTable instance;

	public static TranslationTable getInstance() {
		if (instance == null) {
			instance = new TranslationTable();
		}
		return instance;
	}

	@Override
	public Translation doMakeRow() {
		return new Translation();
	}

	@Override
	protected String getTableName() {
		return "translation";
	}

}
