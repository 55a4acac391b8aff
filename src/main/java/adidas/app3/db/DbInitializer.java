/*
 * Holds the application's fixed array of database tables and sets up the shared database through
 * DatabaseManager. A single lazily created instance keeps the first Context it receives.
 * initDatabase registers the table array, the database name from resources, schema version 2 and
 * an upgrade callback, then runs each table's definition query. getDataBaseTableForName lets
 * callers find a table from the simple class name of the rows it makes.
 */
package adidas.app3.db;

import adidas.app3.R;
import adidas.app3.model.ArImageTable;
import adidas.app3.model.ContactItemTable;
import adidas.app3.model.ContactSectionTable;
import adidas.app3.model.ContainerSectionTable;
import adidas.app3.model.EventCategoryTable;
import adidas.app3.model.EventItemTable;
import adidas.app3.model.EventSectionTable;
import adidas.app3.model.FeedbackTable;
import adidas.app3.model.GalleryItemDetailTable;
import adidas.app3.model.GalleryItemTable;
import adidas.app3.model.GallerySectionTable;
import adidas.app3.model.ImprintTable;
import adidas.app3.model.LinkTabTable;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.MainTable;
import adidas.app3.model.MediaUrlsTable;
import adidas.app3.model.NodeTable;
import adidas.app3.model.PageTable;
import adidas.app3.model.PlaceCategoryTable;
import adidas.app3.model.PlaceItemTable;
import adidas.app3.model.PlaceSectionTable;
import adidas.app3.model.PointCategoryTable;
import adidas.app3.model.PointItemTable;
import adidas.app3.model.PointSectionTable;
import adidas.app3.model.QrSectionTable;
import adidas.app3.model.RateItemTable;
import adidas.app3.model.RateTable;
import adidas.app3.model.SliderItemTable;
import adidas.app3.model.SliderSectionTable;
import adidas.app3.model.SubEventItemTable;
import adidas.app3.model.TranslationTable;
import adidas.app3.model.TwitterFeedTable;
import adidas.app3.model.UserGalleryTable;
import adidas.app3.model.UserImageTable;
import adidas.app3.model.VideoItemTable;
import adidas.app3.model.WelcomeSectionTable;
import adidas.app3.model.selectable.EventTable;
import adidas.app3.model.selectable.LangTable;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import pl.quanenex.android.db.model.DataUpdater;
import pl.quanenex.android.db.model.DatabaseManager;
import pl.quanenex.android.db.model.DatabaseTable;

public class DbInitializer {

	// STATIC MEMBERS
	private static DbInitializer instance;
		
	// STATIC MAIN TABLE ARRAY
	private static final DatabaseTable[] DATABASE_TABLES = { ContainerSectionTable.getInstance(), ContactItemTable.getInstance(), MediaUrlsTable.getInstance(),
			EventTable.getInstance(),EventCategoryTable.getInstance(), LoginUserTable.getInstance(), TranslationTable.getInstance(), LangTable.getInstance(), WelcomeSectionTable.getInstance(), ContactSectionTable.getInstance(),
			ContactSectionTable.getInstance(), EventSectionTable.getInstance(), EventItemTable.getInstance(), EventSectionTable.getInstance(),
			FeedbackTable.getInstance(), GalleryItemTable.getInstance(), GallerySectionTable.getInstance(),
			ImprintTable.getInstance(), LinkTabTable.getInstance(), NodeTable.getInstance(), PageTable.getInstance(),
			PlaceCategoryTable.getInstance(), PlaceSectionTable.getInstance(), PlaceItemTable.getInstance(),
			RateTable.getInstance(), SliderSectionTable.getInstance(), SubEventItemTable.getInstance(),
			TwitterFeedTable.getInstance(), UserGalleryTable.getInstance(), VideoItemTable.getInstance(),
			SliderItemTable.getInstance(), UserImageTable.getInstance(), PointSectionTable.getInstance(),
			PointItemTable.getInstance(), PointCategoryTable.getInstance(), RateItemTable.getInstance(),
			GalleryItemDetailTable.getInstance(), QrSectionTable.getInstance(), MainTable.getInstance(), ArImageTable.getInstance() };

	private Context mContext;

	private DbInitializer(Context context) {
		mContext = context;
	}

	/**
	 * Once the instance exists, later calls return it and ignore the Context passed to them.
	 */
	public static DbInitializer getInstance(Context context) {
		if (instance == null) {
			instance = new DbInitializer(context);
		}
		return instance;
	}

	/**
	 * Makes a throwaway row from each table in array order and compares the simple name of its
	 * class, not the full name; the first match wins, and null is returned when no table matches.
	 */
	public DatabaseTable getDataBaseTableForName(String className) {

		for (DatabaseTable table : DATABASE_TABLES) {
			if (table.doMakeRow().getClass().getSimpleName().equals(className))
				return table;
		}
		return null;
	}

	// METHODS
	public DatabaseTable[] getDatabaseTables() {
		// Returns the shared static array itself, so a caller that replaces an element changes
		// later lookups and initialization too.
		return DATABASE_TABLES;
	}

	public void initDatabase() {
		
		// Initialize DB 
		DatabaseManager.init(mContext, DATABASE_TABLES, getDatabaseName(), 2, new DataUpdater() {
			
			@Override
			protected void callOnUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
				// On upgrade, only EventTable is checked for missing columns; this callback does
				// not alter any other table.
				DatabaseUpdaterImpl eventTableUpdater = DatabaseUpdaterImpl.fromTableArray(new DatabaseTable[]{EventTable.getInstance()});
				eventTableUpdater.callOnUpdate(db, oldVersion, newVersion);
			}
		});
		
		// CREATE SQL FORM EVERY TABLE
		for (DatabaseTable table : DATABASE_TABLES) {
			// Every table's definition query runs on each call of initDatabase, whether or not the
			// table is already present.
			DatabaseManager.getDatabase().execSQL(table.getDefinitionQuery());
		}
	}
	
	private String getDatabaseName() {
		// The name comes from the database_name string resource, so it is fixed by the resources
		// rather than passed in.
		return mContext.getString(R.string.database_name);
	}
	
}
