/*
 * Singleton for contact_section: getInstance creates it on first use and then returns the same
 * object, and doMakeRow gives ContactSection rows.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of ContactSection rows, created on the first getInstance call.
 */
public class ContactSectionTable extends DatabaseTable {

	private static ContactSectionTable instance;

	public static ContactSectionTable getInstance() {
		if (instance == null) {
			instance = new ContactSectionTable();
		}
		return instance;
	}

	@Override
	public ContactSection doMakeRow() {
		return new ContactSection();
	}

	@Override
	protected String getTableName() {
		return "contact_section";
	}

}
