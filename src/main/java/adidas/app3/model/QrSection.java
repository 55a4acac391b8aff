/*
 * Row type for qr_section; apart from its link to QrSectionTable, all of it comes from the shared
 * base class.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

public class QrSection extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return QrSectionTable.getInstance();
	}

}
