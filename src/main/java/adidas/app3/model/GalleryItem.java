/*
 * Maps one album row: id, owning gallery section, name and cover image URL. GalleryItemTable finds
 * a section's albums by GALLERYSECTION_ID.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of gallery_item: one image album of a gallery section (gallerysection_id). Its images are
 * fetched as GalleryItemDetail rows.
 */
public class GalleryItem extends DatabaseRow {

	public static final RowData ID = new RowData("id", true);
	public static final RowData GALLERYSECTION_ID = new RowData("gallerysection_id");
	public static final RowData NAME = new RowData("name");
	public static final RowData IMAGE = new RowData("image");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, GALLERYSECTION_ID, NAME, IMAGE };
	}

	@Override
	public DatabaseTable getTable() {
		return GalleryItemTable.getInstance();
	}

}
