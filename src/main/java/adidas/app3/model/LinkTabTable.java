/*
 * Singleton for link_tab, created on first use, that makes LinkTab rows.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of LinkTab rows, created on the first getInstance call.
 */
public class LinkTabTable extends DatabaseTable {

	private static LinkTabTable instance;

	public static LinkTabTable getInstance() {
		if (instance == null) {
			instance = new LinkTabTable();
		}
		return instance;
	}

	@Override
	public LinkTab doMakeRow() {
		return new LinkTab();
	}

	@Override
	protected String getTableName() {
		return "link_tab";
	}

}
