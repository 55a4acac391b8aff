/*
 * Subclasses hold the migration steps. DatabaseManager's onUpgrade hands them the database and
 * both version numbers. With no updater, an upgrade only raises the version.
 */
package pl.quanenex.android.db.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * Called by DatabaseManager when the database is opened at a higher version than it has on disk.
 */
public abstract class DataUpdater {

	public DataUpdater() {
	}

	/**
	 * Runs inside the upgrade transaction, before the version number is raised.
	 */
	protected abstract void callOnUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
}
