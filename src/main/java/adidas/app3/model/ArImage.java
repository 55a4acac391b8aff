/*
 * Maps one ar_image row for the database library: getColumnList names the columns read and
 * written, and getTable ties the row to the shared ArImageTable.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of ar_image: an overlay image (FILE) for the camera whose id is in object_id.
 */
public class ArImage extends DatabaseRow {

	public static final RowData ID = new RowData("id", true);
	public static final RowData OBJECT_ID = new RowData("object_id");
	public static final RowData FILE = new RowData("file");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, OBJECT_ID, FILE };
	}

	@Override
	public DatabaseTable getTable() {
		return ArImageTable.getInstance();
	}

}
