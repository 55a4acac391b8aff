/*
 * init builds a static OpenHelper, and DatabaseTable and DatabaseRow get the database only from
 * getDatabase. Opening runs onCreate on a new file, which executes each table's CREATE TABLE text,
 * or onUpgrade on an older version, which hands over to the DataUpdater. Both methods synchronize
 * on the class, so init and getDatabase do not interleave.
 */
package pl.quanenex.android.db.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the one database of the process. init must run before any table is used.
 */
public class DatabaseManager {

	private static OpenHelper helper;

	private DatabaseManager() {
	}

	/**
	 * Opens (and creates or upgrades) the database at once. A later call closes the database
	 * opened before and replaces it.
	 */
	public static synchronized void init(Context context, DatabaseTable[] tables, String dbName, int version, DataUpdater updater) {
		if (helper != null) {
			helper.close();
		}
		// The helper keeps the application context rather than the one passed in, so it holds no
		// shorter-lived component for the life of the process.
		helper = new OpenHelper(context.getApplicationContext(), tables, dbName, version, updater);
		// Opening here makes create and upgrade errors show up at init rather than at the first
		// query.
		helper.getWritableDatabase();
	}

	/**
	 * Throws IllegalStateException before init.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			throw new IllegalStateException("DatabaseManager.init has not been called");
		}
		// SQLiteOpenHelper keeps the opened database, so repeated calls return the same
		// connection.
		return helper.getWritableDatabase();
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		private final DatabaseTable[] tables;
		private final DataUpdater updater;

		OpenHelper(Context context, DatabaseTable[] tables, String dbName, int version, DataUpdater updater) {
			super(context, dbName, null, version);
			this.tables = tables;
			this.updater = updater;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// With null tables a new database is created with no tables.
			if (tables != null) {
				for (DatabaseTable table : tables) {
					db.execSQL(table.getDefinitionQuery());
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (updater != null) {
				updater.callOnUpdate(db, oldVersion, newVersion);
			}
		}
	}
}
