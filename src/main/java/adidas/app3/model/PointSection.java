/*
 * Row type for point_section; apart from its link to PointSectionTable, all of it comes from the
 * shared base class.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

public class PointSection extends AdidasCommon {


	@Override
	public DatabaseTable getTable() {
		return PointSectionTable.getInstance();
	}

}
