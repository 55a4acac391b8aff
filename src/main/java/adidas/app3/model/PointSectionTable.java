/*
 * Lazily created single table object for point_section whose doMakeRow yields PointSection rows;
 * every call to getInstance after the first returns the same object.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

public class PointSectionTable extends DatabaseTable {

	private static PointSectionTable instance;

	public static PointSectionTable getInstance() {
		if (instance == null) {
			instance = new PointSectionTable();
		}
		return instance;
	}

	@Override
	public PointSection doMakeRow() {
		return new PointSection();
	}

	@Override
	protected String getTableName() {
		return "point_section";
	}

}
