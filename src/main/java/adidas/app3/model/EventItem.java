/*
 * Maps one agenda entry and derives what its row shows: a time span through DateUtil, and flags
 * for the more-info, detailed-timing and location controls. The timing and location flags query
 * SubEventItemTable and PlaceItemTable on every call, so binding many items runs those lookups
 * once per item each time.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.util.DateUtil;
import adidas.app3.util.StringUtils;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of event_item: one agenda entry of an event section (eventsection_id). DATE is
 * "yyyy-MM-dd HH:mm:ss" and DURATION a number of hours.
 */
public class EventItem extends DatabaseRow {

	public static final RowData ID = new RowData("id", true);
	public static final RowData EVENTSECTION_ID = new RowData("eventsection_id");
	public static final RowData NAME = new RowData("name");
	public static final RowData DATE = new RowData("date");
	public static final RowData DURATION = new RowData("duration");
	public static final RowData BODY = new RowData("body");
	public static final RowData PLACEITEM_ID = new RowData("placeitem_id");
	public static final RowData PLACE_NAME = new RowData("place_name");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, EVENTSECTION_ID, NAME, DATE, DURATION, BODY, PLACEITEM_ID, PLACE_NAME };
	}

	@Override
	public DatabaseTable getTable() {
		return EventItemTable.getInstance();
	}

	public String getPlaceName() {
		return getValueString(PLACE_NAME);
	}

	/**
	 * The place_item row named by placeitem_id, or null.
	 */
	public PlaceItem getPlaceItem() {
		// Looked up by the stored placeitem_id on every call; the result is not kept in the row.
		return (PlaceItem) AdidasDBUtil.getRowById(PlaceItemTable.getInstance(), getValueString(PLACEITEM_ID));
	}

	/**
	 * Start time, or "start - end" when a duration is set, e.g. "10:00 - 11:30".
	 */
	public String getFromToDate() {
		return DateUtil.getTimeFromTo(getValueString(DATE), getValueString(DURATION));
	}

	public boolean isMoreInfoVisable() {
		// A blank or missing body turns the more-info flag off.
		return StringUtils.isNotBlank(getValueString(BODY));
	}

	/**
	 * True when sub events are stored for this item.
	 */
	public boolean isDetailedTimingVisable() {
		// Fetches the whole sub-event array only to test its length, on every call.
		return SubEventItemTable.getInstance().getSubEventsForEventItemId(getValueString(ID)).length > 0;
	}

	public boolean isSeeLocationVisable() {
		// Runs the same place lookup as getPlaceItem, so calling both queries the table twice.
		return getPlaceItem() != null;
	}
}
