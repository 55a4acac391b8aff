/*
 * Lazily created single table object for point_category, building PointCategory rows and finding
 * categories by section.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

public class PointCategoryTable extends DatabaseTable{
	
	private static PointCategoryTable instance;

	public static PointCategoryTable getInstance() {
		if (instance == null) {
			instance = new PointCategoryTable();
		}
		return instance;
	}

	@Override
	public PointCategory doMakeRow() {
		return new PointCategory();
	}

	@Override
	protected String getTableName() {
		return "point_category";
	}

	/**
	 * Returns every category whose pointsection_id equals id, in the order find yields, since no
	 * ordering is passed.
	 */
	public DatabaseRow[] getPointCategoryForPointSectionId(String id) {
		String selection = "pointsection_id = ?";
		DatabaseRow[] rows = find(selection, new String[]{ id }, null);

		return rows;
	}

}
