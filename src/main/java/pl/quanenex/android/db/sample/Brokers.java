/*
 * Defines the brokers sample row with its columns as shared static RowData objects, and ties each
 * row to the BrokersTable singleton.
 */
package pl.quanenex.android.db.sample;

import pl.quanenex.android.db.model.DatabaseColumn;
import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.RowData;

public class Brokers extends DatabaseRow {

	//columns
	public static RowData id = new RowData("id",  true);
	public static RowData order = new RowData("order",  DatabaseColumn.COLUMN_TYPE_INTEGER);
	public static RowData like = new RowData("like");
	public static RowData real = new RowData("real",  DatabaseColumn.COLUMN_TYPE_REAL);
	

	@Override
	public BrokersTable getTable() {
		return BrokersTable.getInstance();
	}

	@Override
	public RowData[] getColumnList() {
		// Columns are listed in this order; id is the key column, and like keeps the default text
		// type.
		return new RowData[] { 
				id, order, like, real};
	}
	
	
}
