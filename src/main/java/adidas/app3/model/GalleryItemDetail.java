/*
 * Maps one image of the open album, with its full file URL and a small version.
 * GalleryItemDetailTable turns all stored rows into a list of full URLs.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of gallery_item_detail: one image of the gallery item last opened (the table holds one
 * album at a time). FILE is the full image URL, IMAGE_SMALL its small version.
 */
public class GalleryItemDetail extends DatabaseRow {

	public static final RowData ID = new RowData("id", true);
	public static final RowData FILE = new RowData("file");
	public static final RowData IMAGE_SMALL = new RowData("image_small");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, FILE, IMAGE_SMALL };
	}

	@Override
	public DatabaseTable getTable() {
		return GalleryItemDetailTable.getInstance();
	}

}
