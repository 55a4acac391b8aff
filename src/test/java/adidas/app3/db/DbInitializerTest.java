package adidas.app3.db;

import adidas.app3.R;
import adidas.app3.model.LoginUser;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.selectable.Event;
import adidas.app3.model.selectable.EventTable;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * DbInitializer on a fresh database, on a second start, and on a version-1 database whose event
 * table lacks columns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbInitializerTest {

	private Application app;

	@Before
	public void newProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// DbInitializer keeps its first context for the life of the process; each test is a new one.
		Field instance = DbInitializer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void createsEveryTableAndKeepsRowsOnSecondStart() {
		DbInitializer.getInstance(app).initDatabase();
		LoginUser user = new LoginUser();
		user.setValue(LoginUser.TOKEN, "t1");
		user.save();
		// countTables leaves out SQLite's internal tables and android_metadata; the expected count
		// is two fewer than the tables DbInitializer declares.
		assertEquals(DbInitializer.getInstance(app).getDatabaseTables().length - 2, countTables());

		// A second init over an existing database must keep its rows: the token saved above is
		// still there and the user still counts as logged in.
		DbInitializer.getInstance(app).initDatabase();
		assertEquals("t1", LoginUserTable.getInstance().getLoginUser().getToken());
		assertTrue(LoginUserTable.getInstance().isLogIn());
	}

	@Test
	public void upgradeFromVersion1AddsNewEventColumns() {
		// Creates a version-1 database under the app's database name, whose event table has only
		// id and name and holds one row with id 7.
		SQLiteOpenHelper v1 = new SQLiteOpenHelper(app, app.getString(R.string.database_name), null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE event (id TEXT PRIMARY KEY, name TEXT)");
				db.execSQL("INSERT INTO event (id, name) VALUES ('7', 'Summit')");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		v1.getWritableDatabase();
		v1.close();

		// initDatabase opens that database at a higher version, which triggers the upgrade.
		DbInitializer.getInstance(app).initDatabase();

		// The upgrade must raise the version to 2, add hash_tags and keep row 7.
		assertEquals(2, DatabaseManager.getDatabase().getVersion());
		assertTrue(columns("event").contains("hash_tags"));
		Event event = (Event) EventTable.getInstance().findOne("id = ?", new String[] { "7" }, null);
		event.setValue(Event.HASH_TAGS, "#summit");
		event.save();
		// Event 7 is the only row, so getCurrentSelected returns it with the value just saved.
		assertEquals("#summit", ((Event) EventTable.getInstance().getCurrentSelected()).getHashTag());
	}

	private static int countTables() {
		Cursor cursor = DatabaseManager.getDatabase().rawQuery(
				"SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	private static List<String> columns(String table) {
		List<String> names = new ArrayList<String>();
		// The table name goes straight into the SQL; here it is only ever a constant.
		Cursor cursor = DatabaseManager.getDatabase().rawQuery("pragma table_info(" + table + ")", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		return names;
	}
}
