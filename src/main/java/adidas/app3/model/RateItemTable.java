/*
 * Lazily created single table object for rate_item that builds RateItem rows and lists the items
 * of one rate.
 */
package adidas.app3.model;

import java.util.Arrays;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

public class RateItemTable extends DatabaseTable {

	private static RateItemTable instance;

	public static RateItemTable getInstance() {
		if (instance == null) {
			instance = new RateItemTable();
		}
		return instance;
	}

	@Override
	public RateItem doMakeRow() {
		return new RateItem();
	}

	@Override
	protected String getTableName() {
		return "rate_item";
	}
	
	/**
	 * Returns items whose rate_id equals id, ordered by the position column; Arrays.asList makes
	 * the list fixed-size.
	 */
	public  List<DatabaseRow> getRateItemsForRateSectionId(String id) {
		String selection = "rate_id = ?";
		String orderBy = "position";
		DatabaseRow[] rows = find(selection, new String[] { id }, orderBy);
		return Arrays.asList(rows);
	}

}
