/*
 * Singleton for gallery_item_detail. It makes GalleryItemDetail rows and reads every stored row
 * into a list of image URLs.
 */
package adidas.app3.model;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of GalleryItemDetail rows, created on the first getInstance call.
 */
public class GalleryItemDetailTable extends DatabaseTable {

	private static GalleryItemDetailTable instance;

	public static GalleryItemDetailTable getInstance() {
		if (instance == null) {
			instance = new GalleryItemDetailTable();
		}
		return instance;
	}

	@Override
	public GalleryItemDetail doMakeRow() {
		return new GalleryItemDetail();
	}

	@Override
	protected String getTableName() {
		return "gallery_item_detail";
	}

	/**
	 * The image URLs of every row, in the order findAll returns them.
	 */
	public List<String> getAllGalleryDetailUrls() {
		List<String> urls = new ArrayList<String>();
		for (DatabaseRow row : findAll()) {
			// Only FILE is read, so the list holds full-size URLs and never the small ones. A row
			// without a file still adds an entry, so list positions match row positions.
			urls.add(row.getValueString(GalleryItemDetail.FILE));
		}
		return urls;
	}

}
