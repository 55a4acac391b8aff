/*
 * Holds one sub_event_item row and derives what a detail view shows from it: visibility flags from
 * the body text and the linked place, a from-to time string from the time and duration columns,
 * and the place row found in PlaceItemTable through placeitem_id. Place lookups query that table
 * again on every call.
 */
package adidas.app3.model;

import adidas.app3.util.DateUtil;
import adidas.app3.util.StringUtils;

import android.util.Log;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

public class SubEventItem extends DatabaseRow{

	public static final RowData ID = new RowData("id", true);
	public static final RowData VERSION_ID =  new RowData("version_id");
	public static final RowData PLACE_ITEM_ID =  new RowData("placeitem_id");
	public static final RowData NAME =  new RowData("name");
	public static final RowData DURATION =  new RowData("duration");
	public static final RowData BODY =  new RowData("body");
	public static final RowData MORE_INFO =  new RowData("more_info");
	public static final RowData STATUS =  new RowData("status");
	public static final RowData LANG =  new RowData("lang");

	public static final RowData EVENTITEM_ID =  new RowData("eventitem_id");
	public static final RowData TIME =  new RowData("time");	
	public static final RowData CATEGORY_ID =  new RowData("category_id");	
	
	public static final RowData PLACE =  new RowData("place");	
	public static final RowData PLACE_NAME =  new RowData("place_name");	

	@Override
	public RowData[] getColumnList() {
		
		return new RowData[]{ID,VERSION_ID,EVENTITEM_ID, LANG, STATUS, PLACE_ITEM_ID, NAME, DURATION, BODY, MORE_INFO, TIME, CATEGORY_ID, PLACE, PLACE_NAME};
	}


	@Override
	public DatabaseTable getTable() {
		return SubEventItemTable.getInstance();
	}
	
	/**
	 * Checks the body column; the more_info column plays no part here, and blank or
	 * whitespace-only text gives false.
	 */
	public boolean isMoreInfoVisable(){
		String value = getValueString(BODY);
		return StringUtils.isNotBlank(value);
	}
	
	/**
	 * Returns false for every row, whatever its data.
	 */
	public boolean isDetailedTimingVisable(){
		return false;
	}
	
	/**
	 * True only when getPlaceItem finds a place row, so each call also runs that method's logging
	 * and lookups.
	 */
	public boolean isSeeLocationVisable(){
		return getPlaceItem()!= null;
	}
	public String getPlaceId(){
		return getValueString(PLACE_ITEM_ID);
	}
	
	public PlaceItem getPlace(){
		if(PLACE_ITEM_ID!=null){
			return (PlaceItem) PlaceItemTable.getInstance().findOne("id = ?", new String[] { getValueString(PLACE_ITEM_ID) }, null);
		}else{
			return null;
		}
	}
	
	/**
	 * Passes the raw time and duration strings to DateUtil.getTimeFromToShort, which builds the
	 * displayed range.
	 */
	public String getFromToDate(){
		String date = getValueString(SubEventItem.TIME);
		String duration = getValueString(DURATION);
		return DateUtil.getTimeFromToShort(date, duration);
	}
	
	/**
	 * Logs the place id, the place table's row count and the result of one lookup, then returns
	 * the result of a separate second lookup, which may be null when no place has that id.
	 */
	public PlaceItem getPlaceItem(){
		
		Log.d("getPlaceItem", "id:" + getValueString(PLACE_ITEM_ID));
		Log.d("getPlaceItem", "size" + PlaceItemTable.getInstance().getCount());
		Log.d("getPlaceItem", "row"+ PlaceItemTable.getInstance().findOne("id = ?", new String[] { getValueString(PLACE_ITEM_ID) }, null));
		return (PlaceItem) PlaceItemTable.getInstance().findOne("id = ?", new String[] { getValueString(PLACE_ITEM_ID) }, null);
	}
	
	/**
	 * Reads this row's stored place_name column, not the name of the linked place row.
	 */
	public String getPlaceName(){
		return getValueString(PLACE_NAME);
	}
}
