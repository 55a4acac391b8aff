/*
 * Describes the row of the main table: two columns, ID (the only one built with the true flag) and
 * IMAGE. getTable ties every Main to the single MainTable instance.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of main: the start-screen settings fetched before login; IMAGE is the background of the
 * passcode and recovery screens.
 */
public class Main extends DatabaseRow {

	public static final RowData ID = new RowData("id", true);
	public static final RowData IMAGE = new RowData("image");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, IMAGE };
	}

	@Override
	public DatabaseTable getTable() {
		return MainTable.getInstance();
	}

}
