/*
 * Binds the shared AdidasCommon row shape to gallery_section through the GallerySectionTable
 * singleton.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of gallery_section. Gallery section; its GalleryItem and VideoItem rows carry its id in gallerysection_id. Its columns and getters come from AdidasCommon.
 */
public class GallerySection extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return GallerySectionTable.getInstance();
	}

}
