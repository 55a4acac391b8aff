/*
 * Each row pairs a model name and a field name with that field's full-size and small base URLs.
 * getUrl, getSmallUrl and getFieldName read them back, and TABLE_NAME has no getter.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of media_urls: for one field of one model (TABLE_NAME = the row class simple name), the
 * base URLs put in front of its stored file names, full size and small.
 */
public class MediaUrls extends DatabaseRow {

	public static final RowData ID = new RowData("id", RowData.ABSTRACT_TYPE_AUTO_INCREMENT, true);
	public static final RowData TABLE_NAME = new RowData("table_name");
	/**
	 * The constant name and the column name differ here: TABLE_FIELD_NAME is stored under
	 * field_name.
	 */
	public static final RowData TABLE_FIELD_NAME = new RowData("field_name");
	public static final RowData DEFAULT_URL = new RowData("default_url");
	public static final RowData SMALL_URL = new RowData("small_url");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, TABLE_NAME, TABLE_FIELD_NAME, DEFAULT_URL, SMALL_URL };
	}

	@Override
	public DatabaseTable getTable() {
		return MediaUrlsTable.getInstance();
	}

	/**
	 * The full-size base URL lives in DEFAULT_URL, so this getter's name and the column's name do
	 * not match.
	 */
	public String getUrl() {
		return getValueString(DEFAULT_URL);
	}

	public String getSmallUrl() {
		return getValueString(SMALL_URL);
	}

	public String getFieldName() {
		return getValueString(TABLE_FIELD_NAME);
	}
}
