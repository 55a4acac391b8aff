/*
 * Binds the page table to Page rows; doMakeRow returns a new, empty Page for each row the table
 * reads.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of Page rows, created on the first getInstance call.
 */
public class PageTable extends DatabaseTable {

	private static PageTable instance;

	public static PageTable getInstance() {
		if (instance == null) {
			instance = new PageTable();
		}
		return instance;
	}

	@Override
	public Page doMakeRow() {
		return new Page();
	}

	@Override
	protected String getTableName() {
		return "page";
	}

}
