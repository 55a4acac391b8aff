/*
 * Binds the user_gallery table to UserGallery rows; doMakeRow returns a new, empty UserGallery for
 * each row the table reads.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of UserGallery rows, created on the first getInstance call.
 */
public class UserGalleryTable extends DatabaseTable {

	private static UserGalleryTable instance;

	public static UserGalleryTable getInstance() {
		if (instance == null) {
			instance = new UserGalleryTable();
		}
		return instance;
	}

	@Override
	public UserGallery doMakeRow() {
		return new UserGallery();
	}

	@Override
	protected String getTableName() {
		return "user_gallery";
	}

}
