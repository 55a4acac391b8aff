/*
 * Singleton for the feedback table, created on first use, that makes Feedback rows.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of Feedback rows, created on the first getInstance call.
 */
public class FeedbackTable extends DatabaseTable {

	private static FeedbackTable instance;

	public static FeedbackTable getInstance() {
		if (instance == null) {
			instance = new FeedbackTable();
		}
		return instance;
	}

	@Override
	public Feedback doMakeRow() {
		return new Feedback();
	}

	@Override
	protected String getTableName() {
		return "feedback";
	}

}
