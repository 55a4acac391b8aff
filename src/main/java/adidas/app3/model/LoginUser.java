/*
 * Maps the login_user row and reads its token and language as strings. LoginUserTable reads and
 * writes the data_downloaded flag on this same row.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of login_user: the one logged-in user. TOKEN and LANG come from the login answer (LANG is
 * then replaced by the chosen language); DATA_DOWNLOADED is "1" once all event data is stored.
 */
public class LoginUser extends DatabaseRow {

	/**
	 * Declared auto-increment, unlike the plain id columns of the other tables.
	 */
	public static final RowData ID = new RowData("id", RowData.ABSTRACT_TYPE_AUTO_INCREMENT, true);
	public static final RowData TOKEN = new RowData("token");
	public static final RowData LANG = new RowData("lang");
	public static final RowData DATA_DOWNLOADED = new RowData("data_downloaded");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, TOKEN, LANG, DATA_DOWNLOADED };
	}

	@Override
	public DatabaseTable getTable() {
		return LoginUserTable.getInstance();
	}

	public String getToken() {
		return getValueString(TOKEN);
	}

	public String getLanguage() {
		return getValueString(LANG);
	}
}
