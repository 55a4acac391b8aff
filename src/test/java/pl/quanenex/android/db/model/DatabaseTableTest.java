/*
 * Exercises the ORM's DatabaseTable and DatabaseRow on a real SQLite file through Robolectric,
 * with a plain Application in place of the app's own. Before each test DatabaseManager.init opens
 * orm-test.db with the sample brokers table and the app's Lang table; rows are written with save
 * and read back with find, findOne and findAll.
 */
package pl.quanenex.android.db.model;

import adidas.app3.model.selectable.Lang;
import adidas.app3.model.selectable.LangTable;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pl.quanenex.android.db.sample.Brokers;
import pl.quanenex.android.db.sample.BrokersTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ORM on real SQLite: the sample table (reserved words as columns, INTEGER and REAL types) and
 * the app's Lang table (auto-increment key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTableTest {

	private final BrokersTable brokers = BrokersTable.getInstance();

	@Before
	public void openDatabase() {
		DatabaseManager.init(RuntimeEnvironment.getApplication(), new DatabaseTable[] { brokers, LangTable.getInstance() }, "orm-test.db", 1, null);
	}

	private static Brokers broker(String id, String order, String like) {
		Brokers row = new Brokers();
		row.setValue(Brokers.id, id);
		row.setValue(Brokers.order, order);
		row.setValue(Brokers.like, like);
		// The REAL column is given as text; 645 reads it back as the Double 1.5, so values are
		// typed by column on the way back.
		row.setValue(Brokers.real, "1.5");
		return row;
	}

	@Test
	public void saveUpdateFindAndDelete() {
		broker("a", "2", "x").save();
		broker("b", "1", "x").save();
		broker("c", "3", "y").save();
		// same key: an update, not a second row
		broker("a", "2", "z").save();
		// Three rows, because the fourth save reused key "a".
		assertEquals(3, brokers.getCount());

		// "like" and "order" are SQL keywords, so they are quoted in the where clause and the
		// sort. Rows with x or z are b (order 1) and a (order 2, like now z); c with y is left
		// out.
		DatabaseRow[] rows = brokers.find("\"like\" = ? OR \"like\" = ?", new String[] { "x", "z" }, "\"order\"");
		assertEquals(2, rows.length);
		assertEquals("b", rows[0].getValueString(Brokers.id));
		assertEquals("z", rows[1].getValueString("like"));
		// The INTEGER column comes back as the Integer 2, not as the text it was set from.
		assertEquals(2, rows[1].getValue(Brokers.order));
		assertEquals(1.5, rows[1].getValue(Brokers.real));
		assertTrue(rows[1].toString().contains("like=z"));

		assertNull(brokers.findOne("id = ?", new String[] { "nobody" }, null));
		// An empty where clause matches every row.
		assertEquals(3, brokers.find("", new String[0], null).length);

		brokers.delete("id = ?", new String[] { "a" });
		assertEquals(2, brokers.findAll().length);
		brokers.deleteAll();
		assertEquals(0, brokers.getCount());
	}

	@Test
	public void autoIncrementKeyIsSetOnInsertAndUsedOnSave() {
		Lang lang = new Lang();
		lang.setValue("key", "en");
		lang.setValue("label", "English");
		// a name that is no column stays in memory only
		lang.setValue("image_small", "s.png");
		lang.save();
		// The auto-increment key is filled in on the first insert, here 1 in the new database.
		assertEquals(1, lang.getId());

		lang.setCurrentSelected(true);
		// Still one row: saving the selection updated the row by its key instead of inserting
		// another.
		assertEquals(1, LangTable.getInstance().getCount());
		Lang stored = (Lang) LangTable.getInstance().getCurrentSelected();
		assertEquals("English", stored.getName());
		assertEquals("1", stored.getValueString(Lang.CURRENT_SELECTED));
		// Not a column, so the stored row has no value for it.
		assertNull(stored.getValueString("image_small"));
	}
}
