/*
 * Lazily created single table object for point_item that builds PointItem rows and finds items by
 * id, by section id (as array or list) and by a list of category ids.
 */
package adidas.app3.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

public class PointItemTable extends DatabaseTable {

	private static PointItemTable instance;

	public static PointItemTable getInstance() {
		if (instance == null) {
			instance = new PointItemTable();
		}
		return instance;
	}

	public DatabaseRow[] getPointItemForId(String id) {
		String selection = "id = ?";
		DatabaseRow[] rows = find(selection, new String[] { id }, null);

		return rows;
	}

	/**
	 * Arrays.asList gives a fixed-size list, so add and remove on the result throw
	 * UnsupportedOperationException.
	 */
	public  List<DatabaseRow> getPointItemsListForPointSectionId(String id) {
		String selection = "pointsection_id = ?";
		DatabaseRow[] rows = find(selection, new String[] { id }, null);
		
		return Arrays.asList(rows);
	}
	
	public  DatabaseRow[] getPointItemsForPointSectionId(String id) {
		String selection = "pointsection_id = ?";
		DatabaseRow[] rows = find(selection, new String[] { id }, null);
		return rows;
	}
	
	/**
	 * Adds one placeholder clause per id and binds the ids in list order, so placeholders and
	 * arguments always match in count; two ids give " pointcategory_id = ? OR pointcategory_id = ?
	 * OR" before trimming.
	 */
	public List<DatabaseRow> getPointItemsForPointCategoryIds(List<String> ids) {
		List<DatabaseRow> list  = new ArrayList<DatabaseRow>();
		StringBuilder selection = new StringBuilder("");
		for(String id : ids){
			selection.append(" pointcategory_id = ? OR");
		}
		String selectionString = selection.toString();
		// drop the trailing "OR"
		if(selectionString.length() > 2){
			// Cutting two characters leaves a trailing space; for an empty list the selection
			// stays an empty string.
			selectionString = selectionString.substring(0, selectionString.length() - 2);
		}	
		DatabaseRow[] rows = find(selectionString, ids.toArray(new String[ids.size()]), null);
		// Copying into an ArrayList makes this result modifiable, unlike the section-id list.
		for(DatabaseRow row : rows){
			list.add(row);
		}
		return list;
	}

	@Override
	public PointItem doMakeRow() {
		return new PointItem();
	}

	@Override
	protected String getTableName() {
		return "point_item";
	}

}
