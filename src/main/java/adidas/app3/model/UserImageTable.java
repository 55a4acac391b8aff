/*
 * Binds the user_image table to UserImage rows and adds getAll, which returns the whole table as a
 * typed list.
 */
package adidas.app3.model;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of UserImage rows, created on the first getInstance call.
 */
public class UserImageTable extends DatabaseTable {

	private static UserImageTable instance;

	public static UserImageTable getInstance() {
		if (instance == null) {
			instance = new UserImageTable();
		}
		return instance;
	}

	@Override
	public UserImage doMakeRow() {
		return new UserImage();
	}

	@Override
	protected String getTableName() {
		return "user_image";
	}

	/**
	 * Every row, in the order findAll returns them.
	 */
	public List<UserImage> getAll() {
		List<UserImage> images = new ArrayList<UserImage>();
		// Each row comes from doMakeRow as a UserImage, so the cast holds; an empty table gives an
		// empty list, never null.
		for (DatabaseRow row : findAll()) {
			images.add((UserImage) row);
		}
		return images;
	}

}
