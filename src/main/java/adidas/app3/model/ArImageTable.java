/*
 * Singleton access to ar_image. doMakeRow supplies ArImage rows, and getAllArImagesForId filters
 * them by object_id into a typed list.
 */
package adidas.app3.model;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of ArImage rows, created on the first getInstance call.
 */
public class ArImageTable extends DatabaseTable {

	private static ArImageTable instance;

	public static ArImageTable getInstance() {
		if (instance == null) {
			instance = new ArImageTable();
		}
		return instance;
	}

	@Override
	public ArImage doMakeRow() {
		return new ArImage();
	}

	@Override
	protected String getTableName() {
		return "ar_image";
	}

	/**
	 * The overlays of one camera (object_id), as a new modifiable list.
	 */
	public List<ArImage> getAllArImagesForId(String id) {
		List<ArImage> images = new ArrayList<ArImage>();
		// The id is bound to the ? placeholder, not pasted into the selection. The cast holds
		// because this table's doMakeRow builds every row as ArImage.
		for (DatabaseRow row : find("object_id = ?", new String[] { id }, null)) {
			images.add((ArImage) row);
		}
		return images;
	}

}
