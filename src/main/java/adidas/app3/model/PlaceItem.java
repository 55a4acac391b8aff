/*
 * Models one place of a place section and derives two things from its columns. The first is its
 * section's header colour, read through AdidasDBUtil.getRowById. The second is its category ids,
 * parsed from CATEGORIES into categoriesSet. containsId and getCategoryName build that set lazily
 * on first use, so both see the same parsed ids. getCategoryName then looks each id up in
 * PlaceCategoryTable.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.util.StringUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of place_item: one place of a place section (placesection_id). CATEGORIES holds the ids of
 * its PlaceCategory rows, e.g. "1,3" or the JSON array text ["1","3"].
 */
public class PlaceItem extends DatabaseRow {

	public static final RowData ID = new RowData("id", true);
	public static final RowData PLACESECTION_ID = new RowData("placesection_id");
	public static final RowData NAME = new RowData("name");
	public static final RowData ADDRESS = new RowData("address");
	public static final RowData IMAGE = new RowData("image");
	public static final RowData BODY = new RowData("body");
	public static final RowData LINK = new RowData("link");
	public static final RowData LAT = new RowData("lat");
	public static final RowData LNG = new RowData("lng");
	public static final RowData CATEGORIES = new RowData("categories");

	/**
	 * Category ids, filled by createCategoriesSet; in memory only.
	 */
	private Set<String> categoriesSet;

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, PLACESECTION_ID, NAME, ADDRESS, IMAGE, BODY, LINK, LAT, LNG, CATEGORIES };
	}

	@Override
	public DatabaseTable getTable() {
		return PlaceItemTable.getInstance();
	}

	public String getID() {
		return getValueString(ID);
	}

	public String getName() {
		return getValueString(NAME);
	}

	public String getLink() {
		return getValueString(LINK);
	}

	public String getImageUrl() {
		return getValueString(IMAGE);
	}

	public String getLat() {
		return getValueString(LAT);
	}

	public String getLng() {
		return getValueString(LNG);
	}

	/**
	 * The colour of the owning place section, or opaque dark grey when there is none.
	 */
	public int getHeaderColor() {
		PlaceSection section = (PlaceSection) AdidasDBUtil.getRowById(PlaceSectionTable.getInstance(), getValueString(PLACESECTION_ID));
		// 0xff2b2b2b has alpha ff, so the fallback grey is fully opaque; a placesection_id with no
		// matching row also takes this path.
		return section == null ? 0xff2b2b2b : section.getBgColor();
	}

	/**
	 * Reads the category ids out of CATEGORIES: every run of letters, digits, "_" or "-" is one id.
	 */
	public void createCategoriesSet() {
		// A fresh set replaces any earlier one, so calling this again after CATEGORIES changes
		// drops stale ids. The LinkedHashSet keeps first-seen order and removes repeats: "3,1,3"
		// gives 3, 1.
		categoriesSet = new LinkedHashSet<String>();
		String value = getValueString(CATEGORIES);
		// A blank value, including the text "null", leaves the set empty. containsId then returns
		// false and getCategoryName returns "" for such a place.
		if (StringUtils.isNotBlank(value)) {
			// Splitting ["1","3"] gives "", "1", "3": the leading bracket and quote produce an
			// empty first piece, which the length check drops. String.split already removes the
			// trailing empty piece.
			for (String id : value.split("[^A-Za-z0-9_-]+")) {
				if (id.length() > 0) {
					categoriesSet.add(id);
				}
			}
		}
	}

	/**
	 * True when the place is in any of the categories.
	 */
	public boolean containsId(List<String> categoryIds) {
		if (categoriesSet == null) {
			createCategoriesSet();
		}
		// An empty categoryIds list matches nothing and returns false.
		for (String id : categoryIds) {
			if (categoriesSet.contains(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The names of the place's categories, upper-cased and joined by ", "; "" when none.
	 */
	public String getCategoryName() {
		if (categoriesSet == null) {
			createCategoriesSet();
		}
		StringBuilder names = new StringBuilder();
		for (String id : categoriesSet) {
			// Ids without a PlaceCategory row are skipped. For ids 1 and 3, with only "Food"
			// stored for 1, the result is "FOOD"; with "Bar" also stored for 3, it is "FOOD, BAR".
			PlaceCategory category = (PlaceCategory) AdidasDBUtil.getRowById(PlaceCategoryTable.getInstance(), id);
			if (category != null) {
				names.append(names.length() == 0 ? "" : ", ").append(category.getValueString(PlaceCategory.NAME).toUpperCase());
			}
		}
		return names.toString();
	}
}
