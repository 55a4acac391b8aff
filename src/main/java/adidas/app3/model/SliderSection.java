/*
 * Row type for slider_section; apart from its link to SliderSectionTable, all of it comes from the
 * shared base class.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

public class SliderSection extends AdidasCommon {
	
	@Override
	public DatabaseTable getTable() {
		return SliderSectionTable.getInstance();
	}

}
