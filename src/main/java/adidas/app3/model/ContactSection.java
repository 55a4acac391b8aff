/*
 * Binds the shared AdidasCommon row shape to contact_section through the ContactSectionTable
 * singleton.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of contact_section. Contacts section; its ContactItem rows carry its id in contactsection_id. Its columns and getters come from AdidasCommon.
 */
public class ContactSection extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return ContactSectionTable.getInstance();
	}

}
