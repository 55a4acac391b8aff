/*
 * Binds the shared AdidasCommon row shape to event_section through the EventSectionTable
 * singleton.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of event_section. Agenda section; its EventItem rows carry its id in eventsection_id. Its columns and getters come from AdidasCommon.
 */
public class EventSection extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return EventSectionTable.getInstance();
	}

}
