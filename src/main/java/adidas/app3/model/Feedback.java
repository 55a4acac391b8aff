/*
 * Binds the shared AdidasCommon row shape to feedback through FeedbackTable.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of feedback. Feedback form section: a header and an HTML description. Its columns and getters come from AdidasCommon.
 */
public class Feedback extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return FeedbackTable.getInstance();
	}

}
