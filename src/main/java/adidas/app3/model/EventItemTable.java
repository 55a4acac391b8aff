/*
 * Singleton for event_item with the two queries of a day-paged agenda. getDatePagesForAdapter
 * lists a section's days, and getEventsForDateAndId fetches one day's items using a day string
 * from that list.
 */
package adidas.app3.model;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of EventItem rows, created on the first getInstance call.
 */
public class EventItemTable extends DatabaseTable {

	private static EventItemTable instance;

	public static EventItemTable getInstance() {
		if (instance == null) {
			instance = new EventItemTable();
		}
		return instance;
	}

	@Override
	public EventItem doMakeRow() {
		return new EventItem();
	}

	@Override
	protected String getTableName() {
		return "event_item";
	}

	/**
	 * The days ("yyyy-MM-dd") that have items in the event section, each once, earliest first:
	 * one pager page per day.
	 */
	public List<String> getDatePagesForAdapter(String eventSectionId) {
		List<String> days = new ArrayList<String>();
		// SQLite's date() gives NULL for text it cannot read as a date, so such rows make no page.
		// Ordering by datetime(date) puts the days earliest first.
		DatabaseRow[] rows = find("eventsection_id = ? AND date(date) IS NOT NULL", new String[] { eventSectionId }, "datetime(date)");
		for (DatabaseRow row : rows) {
			// The first ten characters are the day. Two items on day A and one on day B give [A,
			// B], because the second A is already in the list.
			String day = row.getValueString(EventItem.DATE).substring(0, 10);
			if (!days.contains(day)) {
				days.add(day);
			}
		}
		return days;
	}

	/**
	 * Items of the event section on the day ("yyyy-MM-dd"), sorted by orderBy (e.g.
	 * "datetime(date)").
	 */
	public DatabaseRow[] getEventsForDateAndId(String eventSectionId, String date, String orderBy) {
		// date(date) drops the time part, so date must be in the same yyyy-MM-dd form that
		// getDatePagesForAdapter returns.
		return find("eventsection_id = ? AND date(date) = ?", new String[] { eventSectionId, date }, orderBy);
	}

}
