/*
 * Defines the four columns of a gallery image, a full IMAGE and an IMAGE_SMALL beside the caption,
 * and ties each row to UserImageTable.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of user_image: one user-uploaded image of the user gallery last opened (the table holds one
 * gallery at a time). NAME is the caption.
 */
public class UserImage extends DatabaseRow {

	/**
	 * Only ID is built with the true flag.
	 */
	public static final RowData ID = new RowData("id", true);
	public static final RowData NAME = new RowData("name");
	public static final RowData IMAGE = new RowData("image");
	public static final RowData IMAGE_SMALL = new RowData("image_small");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { ID, NAME, IMAGE, IMAGE_SMALL };
	}

	@Override
	public DatabaseTable getTable() {
		return UserImageTable.getInstance();
	}

}
