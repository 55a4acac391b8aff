/*
 * Constants only. DatabaseTable writes each column's type after its name in CREATE TABLE, and
 * readFrom reads TEXT columns as Strings.
 */
package pl.quanenex.android.db.model;

/**
 * SQL column types a RowData can take. The values go into the SQL as they are.
 */
public class DatabaseColumn {

	public static final String COLUMN_TYPE_TEXT = "TEXT";
	public static final String COLUMN_TYPE_INTEGER = "INTEGER";
	public static final String COLUMN_TYPE_REAL = "REAL";

	private DatabaseColumn() {
	}
}
