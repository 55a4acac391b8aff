/*
 * Binds the shared AdidasCommon row shape to link_tab through LinkTabTable.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of link_tab. Web page or file shown in a web view (link, or file through a viewer). Its columns and getters come from AdidasCommon.
 */
public class LinkTab extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return LinkTabTable.getInstance();
	}

}
