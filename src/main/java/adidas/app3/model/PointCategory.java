/*
 * Describes one row of the point_category table: static column descriptors name its fields,
 * getColumnList hands them to the row base class, and getTable ties each row to the shared
 * PointCategoryTable object.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

public class PointCategory extends DatabaseRow{
	public static final RowData ID = new RowData("id", true);
	public static final RowData VERSION_ID = new RowData("version_id");
	public static final RowData LANG = new RowData("lang");
	public static final RowData POSITION = new RowData("position");
	public static final RowData POINTSECTION_ID = new RowData("pointsection_id");
	public static final RowData NAME = new RowData("name");
	public static final RowData STATUS = new RowData("status");
	public static final RowData IMAGE = new RowData("image");
	public static final RowData PIN = new RowData("pin");
	
	@Override
	public RowData[] getColumnList() {
		// Lists each declared column once; a descriptor left out of this array is not among the
		// columns the base class gets.
		return new RowData[]{ID, VERSION_ID, LANG, POSITION, POINTSECTION_ID, NAME, STATUS, IMAGE,PIN};
	}

	@Override
	public DatabaseTable getTable() {
		return PointCategoryTable.getInstance();
	}
	
	/**
	 * Returns the stored image column value, and getPinUrl below returns the pin column value,
	 * both unchanged.
	 */
	public String getImageUrl(){
		return getValueString(IMAGE);
	}
	
	public String getPinUrl(){
		return getValueString(PIN);
	}

}
