/*
 * Wraps one tweet's fields in a DatabaseRow so the usual getValueString access works, while
 * getTable returns null to keep the tweet out of the database. Its getters shape the raw values
 * for display: the screen name gets a prefix, and the date is built from the timestamp when one is
 * present.
 */
package adidas.app3.model;

import adidas.app3.util.DateUtil;
import adidas.app3.util.StringUtils;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * One tweet of a Twitter feed, built by ApiCommunicator.downloadTwitterFeedItems. It is only held
 * in memory and has no table.
 */
public class TwitterFeedItem extends DatabaseRow {

	/**
	 * These column names are camelCase, unlike the snake_case names of the stored tables.
	 */
	public static final RowData TEXT = new RowData("text");
	public static final RowData CREATED_AT = new RowData("createdAt");
	/**
	 * Seconds since 1970.
	 */
	public static final RowData CREATED_AT_TS = new RowData("createdAtTs");
	public static final RowData URL = new RowData("url");
	public static final RowData NAME = new RowData("name");
	public static final RowData SCREEN_NAME = new RowData("screenName");
	public static final RowData PROFILE_IMAGE_URL = new RowData("profileImageUrl");

	@Override
	public RowData[] getColumnList() {
		return new RowData[] { TEXT, CREATED_AT, CREATED_AT_TS, URL, NAME, SCREEN_NAME, PROFILE_IMAGE_URL };
	}

	/**
	 * Null: tweets are not stored.
	 */
	@Override
	public DatabaseTable getTable() {
		return null;
	}

	public String getText() {
		return getValueString(TEXT);
	}

	public String getUserPictureImageUrl() {
		return getValueString(PROFILE_IMAGE_URL);
	}

	/**
	 * The screen name with a leading "@", or "" when there is none.
	 */
	public String getScreenName() {
		String screenName = getValueString(SCREEN_NAME);
		// For example, "abc" gives "@abc", while null, "" or "null" give "" rather than a lone
		// "@".
		return StringUtils.isBlank(screenName) ? "" : "@" + screenName;
	}

	/**
	 * "yyyy/MM/dd HH:mm" from the timestamp; the raw created_at text when there is no timestamp.
	 */
	public String getFormattedDate() {
		String timestamp = getValueString(CREATED_AT_TS);
		// The CREATED_AT fallback is returned unformatted, and it may itself be null when both
		// columns are empty.
		return StringUtils.isBlank(timestamp) ? getValueString(CREATED_AT) : DateUtil.getFormattedDateTimeFromStringTimestamp(timestamp);
	}
}
