/*
 * Singleton for event_section, created on first use, that makes EventSection rows.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of EventSection rows, created on the first getInstance call.
 */
public class EventSectionTable extends DatabaseTable {

	private static EventSectionTable instance;

	public static EventSectionTable getInstance() {
		if (instance == null) {
			instance = new EventSectionTable();
		}
		return instance;
	}

	@Override
	public EventSection doMakeRow() {
		return new EventSection();
	}

	@Override
	protected String getTableName() {
		return "event_section";
	}

}
