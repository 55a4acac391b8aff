/*
 * Builds and runs the SQL for one table. getDefinitionQuery produces the CREATE TABLE that
 * DatabaseManager runs on a new database. find, findOne, findAll, getCount and count run SELECTs
 * through rawQuery, and each result row becomes a DatabaseRow from doMakeRow, filled by readFrom.
 * Table and column names always pass through quote, while selection and orderBy text go into the
 * SQL as given, with only the arguments bound. Every statement is logged through log when useLogs
 * allows it.
 */
package pl.quanenex.android.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQL table whose rows are made by doMakeRow. Selections are SQL WHERE text with "?"
 * placeholders; a null or empty selection means every row.
 */
public abstract class DatabaseTable {

	private static final String LOG_TAG = "DatabaseTable";

	/**
	 * Cached result of getTableName, filled on first use.
	 */
	private String name;

	/**
	 * Returns the SQL table name.
	 */
	protected abstract String getTableName();

	public abstract DatabaseRow doMakeRow();

	/**
	 * When true, every statement run for this table is logged.
	 */
	protected boolean useLogs() {
		return true;
	}

	public String getName() {
		if (name == null) {
			name = getTableName();
		}
		return name;
	}

	/**
	 * CREATE TABLE IF NOT EXISTS with one column per RowData of a new row.
	 */
	public String getDefinitionQuery() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(getName())).append(" (");
		// Keys are counted first: a single key is declared inline with its column, several keys as
		// a table constraint.
		List<String> keys = new ArrayList<String>();
		for (RowData column : doMakeRow().getColumnList()) {
			if (column.isRowKey()) {
				keys.add(quote(column.getName()));
			}
		}
		boolean first = true;
		// For example, id (key, auto-increment) and name give CREATE TABLE IF NOT EXISTS "t" ("id"
		// INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT), while keys a and b add , PRIMARY KEY
		// ("a", "b"). AUTOINCREMENT is written only for a single key.
		for (RowData column : doMakeRow().getColumnList()) {
			sql.append(first ? "" : ", ").append(quote(column.getName())).append(' ').append(column.getType());
			if (column.isRowKey() && keys.size() == 1) {
				sql.append(" PRIMARY KEY");
				if (column.isAutoIncrement()) {
					sql.append(" AUTOINCREMENT");
				}
			}
			first = false;
		}
		if (keys.size() > 1) {
			sql.append(", PRIMARY KEY (").append(join(keys)).append(')');
		}
		return sql.append(')').toString();
	}

	/**
	 * Never null. orderBy is an SQL ORDER BY expression or null.
	 */
	public DatabaseRow[] find(String selection, String[] selectionArgs, String orderBy) {
		return query(selection, selectionArgs, orderBy, null);
	}

	/**
	 * The first row found, or null.
	 */
	public DatabaseRow findOne(String selection, String[] selectionArgs, String orderBy) {
		// LIMIT 1, so at most one row is built.
		DatabaseRow[] rows = query(selection, selectionArgs, orderBy, "1");
		return rows.length == 0 ? null : rows[0];
	}

	public DatabaseRow[] findAll() {
		return find(null, null, null);
	}

	public int getCount() {
		return count(null, null);
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public int delete(String whereClause, String[] whereArgs) {
		// An empty or blank clause deletes every row, and its arguments are dropped.
		boolean all = isEmpty(whereClause);
		// The logged text uses the unquoted name, so it can differ from the SQL that actually
		// runs.
		log("DELETE FROM " + getName() + (all ? "" : " WHERE " + whereClause));
		return DatabaseManager.getDatabase().delete(quote(getName()), all ? null : whereClause, all ? null : whereArgs);
	}

	public int deleteAll() {
		return delete(null, null);
	}

	int count(String selection, String[] selectionArgs) {
		String sql = "SELECT COUNT(*) FROM " + quote(getName()) + where(selection);
		// Arguments are dropped when there is no WHERE clause, so they are never bound to a
		// statement without placeholders.
		Cursor cursor = rawQuery(sql, isEmpty(selection) ? null : selectionArgs);
		try {
			// COUNT(*) yields one row; the 0 covers a cursor that has no row.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private DatabaseRow[] query(String selection, String[] selectionArgs, String orderBy, String limit) {
		String sql = "SELECT * FROM " + quote(getName()) + where(selection)
				+ (isEmpty(orderBy) ? "" : " ORDER BY " + orderBy) + (limit == null ? "" : " LIMIT " + limit);
		Cursor cursor = rawQuery(sql, isEmpty(selection) ? null : selectionArgs);
		try {
			// The array is sized from getCount, which runs the query, so there is one slot per
			// result row.
			DatabaseRow[] rows = new DatabaseRow[cursor.getCount()];
			for (int i = 0; cursor.moveToNext(); i++) {
				rows[i] = doMakeRow();
				rows[i].readFrom(cursor);
			}
			return rows;
		} finally {
			cursor.close();
		}
	}

	/**
	 * A null argument is bound as SQL NULL (so "x = ?" matches no row) instead of failing.
	 */
	private Cursor rawQuery(String sql, final String[] args) {
		log(sql);
		// The factory runs before the query executes, so the bindings made there are the ones
		// used; the selectionArgs passed here are null for that reason.
		return DatabaseManager.getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
				if (args != null) {
					for (int i = 0; i < args.length; i++) {
						if (args[i] == null) {
							query.bindNull(i + 1);
						} else {
							query.bindString(i + 1, args[i]);
						}
					}
				}
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql, null, null);
	}

	void log(String sql) {
		if (useLogs()) {
			Log.d(LOG_TAG, sql);
		}
	}

	private static String where(String selection) {
		return isEmpty(selection) ? "" : " WHERE " + selection;
	}

	private static boolean isEmpty(String text) {
		// Blank text such as "  " counts as empty, so it adds no WHERE clause.
		return text == null || text.trim().length() == 0;
	}

	private static String join(List<String> parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			text.append(text.length() == 0 ? "" : ", ").append(part);
		}
		return text.toString();
	}

	/**
	 * Quotes an SQL name, so that names such as "order" can be columns.
	 */
	static String quote(String name) {
		// Inner quotes are doubled, so a"b becomes "a""b".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
