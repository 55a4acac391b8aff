/*
 * Adds only the table link to AdidasCommon; the gallery's images are rows of the separate
 * user_image table.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of user_gallery. Gallery of images uploaded by users (UserImage). Its columns and getters come from AdidasCommon.
 */
public class UserGallery extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return UserGalleryTable.getInstance();
	}

}
