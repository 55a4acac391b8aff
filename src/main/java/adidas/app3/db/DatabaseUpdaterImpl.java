package adidas.app3.db;

import adidas.app3.util.Loger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.quanenex.android.db.model.DataUpdater;
import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

public class DatabaseUpdaterImpl extends DataUpdater {

	private static final String PRAGMA_COLUMN_NAME = "name";
	private static final String S_EXISTS_QUERY = "select DISTINCT tbl_name from sqlite_master where tbl_name = '%s'";
	private static final String S_ADD_COLUMN_FORMAT = "ALTER TABLE %s ADD COLUMN %s %s;";
	private static final Loger LOG = new Loger(DatabaseUpdaterImpl.class);

	/**
	 * Stays an empty list when a factory receives null, which makes callOnUpdate do nothing.
	 */
	private List<DatabaseTable> mTables = Collections.emptyList();

	/**
	 * Copies the elements into a new list, so later changes to the caller's array or list do not
	 * reach the updater.
	 */
	private <T extends DatabaseTable> DatabaseUpdaterImpl(T[] tables) {
		super();
		if (tables != null) {
			mTables = new ArrayList<DatabaseTable>(tables.length);
			for (T table : tables) {
				mTables.add(table);
			}
		}
	}

	private <T extends DatabaseTable> DatabaseUpdaterImpl(List<T> tables) {
		super();
		if (tables != null) {
			mTables = new ArrayList<DatabaseTable>(tables.size());
			mTables.addAll(tables);
		}
	}

	public static <T extends DatabaseTable> DatabaseUpdaterImpl fromTableList(List<T> tables) {
		return new DatabaseUpdaterImpl(tables);
	}

	public static <T extends DatabaseTable> DatabaseUpdaterImpl fromTableArray(T[] tables) {
		return new DatabaseUpdaterImpl(tables);
	}

	@Override
	protected void callOnUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		LOG.d("callOnUpdate %s from v.%s to v.%s", db, oldVersion, newVersion);
		// Work runs only for a real version increase from an existing database, so an oldVersion
		// of 0, an equal version or a downgrade skips everything.
		if (db != null && oldVersion > 0 && oldVersion < newVersion) {
			for (DatabaseTable table : mTables) {
				if (table != null && tableExists(db, table.getName())) {
					String tableName = table.getName();
					// get old column names
					List<String> oldColumns = getOldColumns(db, table);
					LOG.d("table %s, old columns %s", tableName, oldColumns.toString());
					// get columns from DatabaseRow
					DatabaseRow rowObject = table.doMakeRow();
					if (rowObject != null) {
						RowData[] columns = rowObject.getColumnList();
						// select the columns which were added
						List<RowData> newColumns = getNewColumns(oldColumns, columns);
						// alter table with new columns
						alterTable(db, tableName, newColumns);
					}
				}
			}
		}
	}

	private boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean exist = false;
		String existsQuery = String.format(Locale.ENGLISH, S_EXISTS_QUERY, tableName);
		Cursor cursor = db.rawQuery(existsQuery, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				exist = true;
			}
			cursor.close();
		}
		return exist;
	}

	/**
	 * Keeps the declared column order; for example, a stored id and name with declared id, name
	 * and splash give a list holding only splash.
	 */
	private List<RowData> getNewColumns(List<String> oldColumns, RowData[] columns) {
		List<RowData> newColumns = new ArrayList<RowData>();
		for (RowData column : columns) {
			String name = column.getName();
			if (!oldColumns.contains(name))
				newColumns.add(column);
		}
		return newColumns;
	}

	private void alterTable(SQLiteDatabase db, String tableName, List<RowData> newColumns) {
		for (RowData newColumn : newColumns) {
			if (newColumn != null) {
				String colName = newColumn.getName();
				String colType = newColumn.getType();
				// Each column gets its own statement because SQLite adds one column per ALTER
				// TABLE, and Locale.ENGLISH keeps the formatting independent of the device locale.
				String alterQuery = String.format(Locale.ENGLISH, S_ADD_COLUMN_FORMAT, tableName, colName, colType);
				LOG.d("Database path %s \nAlter query %s", db.getPath(), alterQuery);
				db.execSQL(alterQuery, new String[] {});
			}
		}
	}

	private List<String> getOldColumns(SQLiteDatabase db, DatabaseTable table) {
		List<String> oldColumns = new ArrayList<String>();
		final String tableName = table.getName();
		String query = String.format(Locale.ENGLISH, "pragma table_info(%s)", tableName);
		Cursor cur = db.rawQuery(query, null);
		while (cur.moveToNext()) {
			int colindex = cur.getColumnIndex(PRAGMA_COLUMN_NAME);
			String colName = cur.getString(colindex);
			oldColumns.add(colName);
		}
		cur.close();
		return oldColumns;
	}
}
