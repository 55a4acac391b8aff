/*
 * Binds the twitter_feed table to TwitterFeed rows; there is no table for TwitterFeedItem, whose
 * getTable returns null.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of TwitterFeed rows, created on the first getInstance call.
 */
public class TwitterFeedTable extends DatabaseTable {

	private static TwitterFeedTable instance;

	public static TwitterFeedTable getInstance() {
		if (instance == null) {
			instance = new TwitterFeedTable();
		}
		return instance;
	}

	@Override
	public TwitterFeed doMakeRow() {
		return new TwitterFeed();
	}

	@Override
	protected String getTableName() {
		return "twitter_feed";
	}

}
