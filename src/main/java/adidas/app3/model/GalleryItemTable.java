/*
 * Singleton for gallery_item that makes GalleryItem rows and finds the albums of one gallery
 * section.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of GalleryItem rows, created on the first getInstance call.
 */
public class GalleryItemTable extends DatabaseTable {

	private static GalleryItemTable instance;

	public static GalleryItemTable getInstance() {
		if (instance == null) {
			instance = new GalleryItemTable();
		}
		return instance;
	}

	@Override
	public GalleryItem doMakeRow() {
		return new GalleryItem();
	}

	@Override
	protected String getTableName() {
		return "gallery_item";
	}

	/**
	 * Albums whose gallerysection_id matches.
	 */
	public DatabaseRow[] getGalleryItemsForGallerySection(String id) {
		// The section id is bound to the ? placeholder, not pasted into the selection.
		return find("gallerysection_id = ?", new String[] { id }, null);
	}

}
