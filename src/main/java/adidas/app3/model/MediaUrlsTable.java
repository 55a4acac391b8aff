/*
 * Binds the media_urls table to MediaUrls rows; doMakeRow creates an empty MediaUrls for each row
 * the table reads.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of MediaUrls rows, created on the first getInstance call.
 */
public class MediaUrlsTable extends DatabaseTable {

	private static MediaUrlsTable instance;

	public static MediaUrlsTable getInstance() {
		if (instance == null) {
			instance = new MediaUrlsTable();
		}
		return instance;
	}

	@Override
	public MediaUrls doMakeRow() {
		return new MediaUrls();
	}

	@Override
	protected String getTableName() {
		return "media_urls";
	}

}
