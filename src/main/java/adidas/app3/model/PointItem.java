/*
 * Holds one point_item row and follows its links to other tables: pointsection_id leads to a
 * PointSection for the header colour, and pointcategory_id leads to a PointCategory for the
 * category object or its name. Each helper runs a new lookup on every call, and nothing is cached
 * on the row.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

public class PointItem extends DatabaseRow{
	public static final RowData ID = new RowData("id", true);
	public static final RowData VERSION_ID = new RowData("version_id");
	public static final RowData LANG = new RowData("lang");
	public static final RowData POINTSECTION_ID = new RowData("pointsection_id");
	public static final RowData POINTCATEGORY_ID = new RowData("pointcategory_id");
	public static final RowData NAME = new RowData("name");
	public static final RowData POSITION = new RowData("position");
	public static final RowData ADDRESS = new RowData("address");
	public static final RowData STATUS = new RowData("status");
	public static final RowData LAT = new RowData("lat");
	public static final RowData LNG = new RowData("lng");
	public static final RowData PHONE = new RowData("phone");
	public static final RowData LINK = new RowData("link");

	@Override
	public RowData[] getColumnList() {
		return new RowData[]{ID, VERSION_ID, LANG, POINTCATEGORY_ID, POINTSECTION_ID, NAME, POSITION, ADDRESS,STATUS,LAT,LNG,PHONE,LINK};
	}

	@Override
	public DatabaseTable getTable() {
		return PointItemTable.getInstance();
	}
	
	/**
	 * Looks up the section whose id equals this row's pointsection_id; if the lookup yields null,
	 * a fixed fallback colour is returned instead of the section's background colour.
	 */
	public int getHeaderColor(){
		String sectionId = getValueString(POINTSECTION_ID);
		PointSection section = (PointSection) PointSectionTable.getInstance().findOne("id = ?", new String[] { sectionId }, null);
		return section == null ? 0xff2b2b2b : section.getBgColor();
	}
	
	/**
	 * May return null when no category row matches pointcategory_id, so callers must check before
	 * use.
	 */
	public PointCategory getCategory(){
		String categoryId = getValueString(POINTCATEGORY_ID);
		PointCategory category = (PointCategory) PointCategoryTable.getInstance().findOne("id = ?", new String[] { categoryId }, null);
		return category;
	}
	
	
	/**
	 * Same lookup as getCategory, but a missing category gives an empty string and a found name is
	 * upper-cased with the default locale, so "run" becomes "RUN".
	 */
	public String getCategoryName(){
		String categoryId = getValueString(POINTCATEGORY_ID);
		PointCategory category = (PointCategory) PointCategoryTable.getInstance().findOne("id = ?", new String[] { categoryId }, null);
		return category == null ? "" : category.getValueString(PointCategory.NAME).toUpperCase();
	}
	
	public String getPhone(){
		return getValueString(PHONE);
	}
	
	public String getLink(){
		return getValueString(LINK);
	}
}
