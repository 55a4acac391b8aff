/*
 * Lazily created single table object for slider_section whose doMakeRow yields SliderSection rows;
 * every call after the first returns the same object.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

public class SliderSectionTable extends DatabaseTable {

	private static SliderSectionTable instance;

	public static SliderSectionTable getInstance() {
		if (instance == null) {
			instance = new SliderSectionTable();
		}
		return instance;
	}

	@Override
	public SliderSection doMakeRow() {
		return new SliderSection();
	}

	@Override
	protected String getTableName() {
		return "slider_section";
	}

}
