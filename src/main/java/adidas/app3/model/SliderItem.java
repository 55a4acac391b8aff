/*
 * Describes one slider_item row whose descriptors name its columns, links it to SliderItemTable,
 * and exposes its image, name and body values through display-named getters.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

public class SliderItem extends DatabaseRow{
	public static final RowData ID = new RowData("id", true);
	public static final RowData POSITION = new RowData("position");
	public static final RowData SLIDERSECTION_ID = new RowData("slidersection_id");
	public static final RowData NAME = new RowData("name");
	public static final RowData BODY = new RowData("body");
	public static final RowData STATUS = new RowData("status");
	public static final RowData LANG = new RowData("lang");
	public static final RowData VERSION_ID = new RowData("version_id");
	public static final RowData IMAGE = new RowData("image");
	public static final RowData IMAGE_SMALL = new RowData("image_small");

	@Override
	public RowData[] getColumnList() {
		// Each declared descriptor appears here once; the order differs from the declaration order
		// above.
		return new RowData[]{ID, POSITION, SLIDERSECTION_ID, NAME, BODY, STATUS, LANG, VERSION_ID, IMAGE,IMAGE_SMALL};
	}

	@Override
	public DatabaseTable getTable() {
		return SliderItemTable.getInstance();
	}
	
	public String getImageUrl(){
		return getValueString(IMAGE);
	}
	
	/**
	 * The header title is the row's name column, and getDesc below returns the body column.
	 */
	public String getHeaderTitle(){
		return getValueString(NAME);
	}
	
	public String getDesc(){
		return getValueString(BODY);
	}
}
