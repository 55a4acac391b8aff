/*
 * Each row is a map from column name to value. readFrom fills it when DatabaseTable builds rows
 * from a query, and setValue fills it from callers. save chooses between UPDATE and INSERT from
 * the key columns, builds the SQL with quoted names and ? placeholders, and binds the values by
 * their Java type in bind. Values are matched by RowData.getName, so two RowData with the same
 * name share one value. Every statement goes through DatabaseManager.getDatabase, so init must
 * have run first.
 */
package pl.quanenex.android.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of a DatabaseTable. Values are held by column name; only the names of getColumnList are
 * written to SQL, any other name set here stays in memory.
 */
public abstract class DatabaseRow {

	/**
	 * LinkedHashMap keeps insertion order, which toString follows.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public DatabaseRow() {
	}

	public abstract RowData[] getColumnList();

	public abstract DatabaseTable getTable();

	/**
	 * A String for text columns; for an INTEGER or REAL column read from the database an Integer,
	 * Long or Double; null when not set.
	 */
	public Object getValue(RowData column) {
		return values.get(column.getName());
	}

	public String getValueString(RowData column) {
		return getValueString(column.getName());
	}

	/**
	 * Null when the column has no value.
	 */
	public String getValueString(String columnName) {
		Object value = values.get(columnName);
		return value == null ? null : value.toString();
	}

	public void setValue(RowData column, String value) {
		values.put(column.getName(), value);
	}

	public void setValue(String columnName, String value) {
		values.put(columnName, value);
	}

	/**
	 * Inserts the row, or updates the row with the same key. A row whose key has no value is
	 * inserted; an auto-increment key then takes the new id. Only the columns that hold a value
	 * here are written. Returns false when nothing was written.
	 */
	public boolean save() {
		DatabaseTable table = getTable();
		SQLiteDatabase db = DatabaseManager.getDatabase();
		List<RowData> keys = new ArrayList<RowData>();
		List<RowData> columns = new ArrayList<RowData>();
		// keys follow the getColumnList order. columns takes every name present in the map, null
		// values included, so a column set to null is written as NULL.
		for (RowData column : getColumnList()) {
			if (column.isRowKey()) {
				keys.add(column);
			}
			if (values.containsKey(column.getName())) {
				columns.add(column);
			}
		}
		// keySet is true only when the table has a key and every key holds a non-null value. For
		// example, with keys (a, b) and b unset, the row takes the insert path.
		boolean keySet = !keys.isEmpty();
		for (RowData key : keys) {
			if (values.get(key.getName()) == null) {
				keySet = false;
			}
		}
		if (keySet) {
			List<RowData> updated = new ArrayList<RowData>(columns);
			updated.removeAll(keys);
			// When only keys are held there is nothing to SET, so a COUNT on the keys decides
			// whether the row exists; otherwise the UPDATE's count of changed rows decides.
			boolean exists = updated.isEmpty() ? table.count(keyWhere(keys), keyArgs(keys)) > 0
					: update(db, table, updated, keys) > 0;
			// If no row matched, control falls through to the insert with the keys included.
			if (exists) {
				return true;
			}
		} else {
			// Every key column is left out here, keys that hold a value too, so the database
			// chooses them; an auto-increment key takes the next id.
			for (RowData key : keys) {
				columns.remove(key);
			}
		}
		long id = insert(db, table, columns);
		if (id != -1) {
			for (RowData key : keys) {
				if (key.isAutoIncrement()) {
					// executeInsert returns the new rowid, which an INTEGER PRIMARY KEY column
					// equals. It is stored as an Integer, as readFrom would read it.
					values.put(key.getName(), (int) id);
				}
			}
		}
		// executeInsert reports -1 when no row was inserted.
		return id != -1;
	}

	private int update(SQLiteDatabase db, DatabaseTable table, List<RowData> columns, List<RowData> keys) {
		StringBuilder sql = new StringBuilder("UPDATE ").append(DatabaseTable.quote(table.getName())).append(" SET ");
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(DatabaseTable.quote(columns.get(i).getName())).append(" = ?");
		}
		sql.append(" WHERE ").append(keyWhere(keys));
		// Parameters follow the SQL text: the SET values first, then the key values of the WHERE.
		// For example, UPDATE "t" SET "name" = ? WHERE "id" = ? binds name, then id.
		List<RowData> bound = new ArrayList<RowData>(columns);
		bound.addAll(keys);
		table.log(sql.toString());
		SQLiteStatement statement = db.compileStatement(sql.toString());
		try {
			bind(statement, bound);
			// Returns the number of changed rows; 0 means no row had these keys.
			return statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	private long insert(SQLiteDatabase db, DatabaseTable table, List<RowData> columns) {
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(DatabaseTable.quote(table.getName()));
		if (columns.isEmpty()) {
			// With no column to write, DEFAULT VALUES lets SQLite fill every column, for example a
			// row whose only column is an auto-increment key.
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder params = new StringBuilder();
			sql.append(" (");
			for (int i = 0; i < columns.size(); i++) {
				sql.append(i == 0 ? "" : ", ").append(DatabaseTable.quote(columns.get(i).getName()));
				params.append(i == 0 ? "?" : ", ?");
			}
			sql.append(") VALUES (").append(params).append(")");
		}
		table.log(sql.toString());
		SQLiteStatement statement = db.compileStatement(sql.toString());
		try {
			bind(statement, columns);
			return statement.executeInsert();
		} finally {
			statement.close();
		}
	}

	private void bind(SQLiteStatement statement, List<RowData> columns) {
		// SQLite parameters start at 1, hence i + 1.
		for (int i = 0; i < columns.size(); i++) {
			Object value = values.get(columns.get(i).getName());
			if (value == null) {
				statement.bindNull(i + 1);
			} else if (value instanceof Double || value instanceof Float) {
				statement.bindDouble(i + 1, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				statement.bindLong(i + 1, ((Number) value).longValue());
			} else {
				statement.bindString(i + 1, value.toString());
			}
		}
	}

	private static String keyWhere(List<RowData> keys) {
		StringBuilder where = new StringBuilder();
		// For example, keys id and lang give "id" = ? AND "lang" = ?.
		for (int i = 0; i < keys.size(); i++) {
			where.append(i == 0 ? "" : " AND ").append(DatabaseTable.quote(keys.get(i).getName())).append(" = ?");
		}
		return where.toString();
	}

	private String[] keyArgs(List<RowData> keys) {
		// The key values as strings, in the same order as keyWhere. save calls this only when
		// every key is non-null.
		String[] args = new String[keys.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = getValueString(keys.get(i));
		}
		return args;
	}

	/**
	 * Fills the row from the cursor's current position, column by column of getColumnList.
	 */
	void readFrom(Cursor cursor) {
		for (RowData column : getColumnList()) {
			int index = cursor.getColumnIndex(column.getName());
			// A column missing from the result is skipped and keeps any value held before.
			if (index < 0) {
				continue;
			}
			Object value;
			int type = cursor.getType(index);
			if (type == Cursor.FIELD_TYPE_NULL) {
				value = null;
			} else if (DatabaseColumn.COLUMN_TYPE_TEXT.equals(column.getType())) {
				value = cursor.getString(index);
			} else if (type == Cursor.FIELD_TYPE_INTEGER) {
				long number = cursor.getLong(index);
				// A value that fits in 32 bits becomes an Integer, for example 7 gives Integer 7,
				// while 5000000000 stays a Long.
				if (number == (int) number) {
					value = Integer.valueOf((int) number);
				} else {
					value = Long.valueOf(number);
				}
			} else if (type == Cursor.FIELD_TYPE_FLOAT) {
				value = cursor.getDouble(index);
			} else {
				// A string stored in a numeric column is read as a String.
				value = cursor.getString(index);
			}
			values.put(column.getName(), value);
		}
	}

	/**
	 * The class name and every value held, e.g. Brokers{id=1, like=x}.
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(getClass().getSimpleName()).append('{');
		boolean first = true;
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			text.append(first ? "" : ", ").append(entry.getKey()).append('=').append(entry.getValue());
			first = false;
		}
		return text.append('}').toString();
	}
}
