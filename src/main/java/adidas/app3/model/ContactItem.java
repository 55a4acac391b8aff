/*
 * Extends the shared AdidasCommon columns with a section key, phone and e-mail, and reads the last
 * two back as strings.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of contact_item: one contact of a contact section (contactsection_id). Name, title, image
 * and body come from AdidasCommon; phone and e-mail are its own.
 */
public class ContactItem extends AdidasCommon {

	public static final RowData CONTACTSECTION_ID = new RowData("contactsection_id");
	public static final RowData PHONE = new RowData("phone");
	public static final RowData EMAIL = new RowData("email");

	@Override
	public RowData[] getColumnList() {
		RowData[] common = super.getColumnList();
		// The common columns keep their order and the three own ones follow. With five common
		// columns, for example, the array holds eight, and contactsection_id, phone and email take
		// indexes 5, 6 and 7.
		RowData[] columns = new RowData[common.length + 3];
		System.arraycopy(common, 0, columns, 0, common.length);
		columns[common.length] = CONTACTSECTION_ID;
		columns[common.length + 1] = PHONE;
		columns[common.length + 2] = EMAIL;
		return columns;
	}

	@Override
	public DatabaseTable getTable() {
		return ContactItemTable.getInstance();
	}

	public String getPhone() {
		return getValueString(PHONE);
	}

	public String getEmail() {
		return getValueString(EMAIL);
	}

}
