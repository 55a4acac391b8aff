/*
 * Lazily created single table object for qr_section whose doMakeRow yields QrSection rows;
 * getInstance keeps returning that first object.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

public class QrSectionTable extends DatabaseTable {

	private static QrSectionTable instance;

	public static QrSectionTable getInstance() {
		if (instance == null) {
			instance = new QrSectionTable();
		}
		return instance;
	}

	@Override
	public QrSection doMakeRow() {
		return new QrSection();
	}

	@Override
	protected String getTableName() {
		return "qr_section";
	}

}
