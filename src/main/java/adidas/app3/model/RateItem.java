/*
 * Describes one rate_item row: static descriptors list its columns, getTable links it to
 * RateItemTable, and the string getters read id, name, rate_id and position by column name.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

public class RateItem extends DatabaseRow {

	public static final RowData ID = new RowData("id", true);
	public static final RowData VERSION_ID = new RowData("version_id");
	public static final RowData LANG = new RowData("lang");
	public static final RowData POSITION = new RowData("position");
	public static final RowData RATE_ID = new RowData("rate_id");
	public static final RowData NAME = new RowData("name");
	public static final RowData STATUS = new RowData("status");
	
	/**
	 * Held only on this object and not listed as a column, so it is never read from a column;
	 * every row built by the table starts at 0 until setRate is called.
	 */
	private int rate = 0;

    public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, VERSION_ID, LANG, POSITION, RATE_ID, NAME,
				STATUS };
	}

	@Override
	public DatabaseTable getTable() {
		return RateItemTable.getInstance();
	}

	public String getId() {
		return this.getValueString("id");
	}
	
	public String getName() {
		return this.getValueString("name");
	}
	
	public String getRateId() {
		return this.getValueString("rate_id");
	}
	
	/**
	 * Position comes back as a string, so numeric comparison needs parsing by the caller.
	 */
	public String getPosition() {
		return this.getValueString("position");
	}
}
