/*
 * Adds only the table link to AdidasCommon: feed sections are stored in twitter_feed, while their
 * tweets stay in memory.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of twitter_feed. Twitter feed section; the tweets themselves are fetched online as TwitterFeedItem. Its columns and getters come from AdidasCommon.
 */
public class TwitterFeed extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return TwitterFeedTable.getInstance();
	}

}
