/*
 * Lazily created single table object for slider_item that builds SliderItem rows and lists the
 * items of one slider section.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

public class SliderItemTable extends DatabaseTable {

	private static SliderItemTable instance;

	public static SliderItemTable getInstance() {
		if (instance == null) {
			instance = new SliderItemTable();
		}
		return instance;
	}

	@Override
	public SliderItem doMakeRow() {
		return new SliderItem();
	}

	@Override
	protected String getTableName() {
		return "slider_item";
	}

	/**
	 * Returns every item whose slidersection_id equals the given id, with no ordering passed to
	 * find.
	 */
	public DatabaseRow[] getSliderItemForSliderSection(String sliderSectionId) {
		String selection = "slidersection_id = ?";
		DatabaseRow[] rows = find(selection, new String[] { sliderSectionId },
				null);

		return rows;
	}

}
