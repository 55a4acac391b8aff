/*
 * Singleton access to contact_item, with a lookup of contacts by section whose query is left to
 * AdidasDBUtil.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasDBUtil;

import java.util.Arrays;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of ContactItem rows, created on the first getInstance call.
 */
public class ContactItemTable extends DatabaseTable {

	private static ContactItemTable instance;

	public static ContactItemTable getInstance() {
		if (instance == null) {
			instance = new ContactItemTable();
		}
		return instance;
	}

	@Override
	public ContactItem doMakeRow() {
		return new ContactItem();
	}

	@Override
	protected String getTableName() {
		return "contact_item";
	}

	/**
	 * Contacts whose contactsection_id matches, as a fixed-size list backed by the array.
	 */
	public List<DatabaseRow> getContactItemsForContactSectionId(String id) {
		// Adding to or removing from the returned list throws UnsupportedOperationException; set
		// writes through to the array itself.
		return Arrays.asList(AdidasDBUtil.getRowsByContactSectionId(this, id));
	}

}
