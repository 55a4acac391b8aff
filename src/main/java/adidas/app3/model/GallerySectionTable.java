/*
 * Singleton for gallery_section: getInstance creates it on first use, and doMakeRow gives
 * GallerySection rows.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of GallerySection rows, created on the first getInstance call.
 */
public class GallerySectionTable extends DatabaseTable {

	private static GallerySectionTable instance;

	public static GallerySectionTable getInstance() {
		if (instance == null) {
			instance = new GallerySectionTable();
		}
		return instance;
	}

	@Override
	public GallerySection doMakeRow() {
		return new GallerySection();
	}

	@Override
	protected String getTableName() {
		return "gallery_section";
	}

}
