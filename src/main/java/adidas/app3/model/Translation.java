/*
 * Declares the translation table's columns: an ID, the language, and one TranslationRowData per
 * interface text, each pairing a column name with the string resource used as its fallback.
 * TranslationHelper.init walks getColumnList and keeps only TranslationRowData columns with a
 * non-zero resource id. It maps each resource id to the stored text, so ID and LANG never reach
 * the text map. To add a text, declare the constant, add it to getColumnList and define the
 * matching resource. A constant left out of getColumnList is never loaded and always shows its
 * resource text.
 */
package adidas.app3.model;

import adidas.app3.R;
import adidas.app3.model.base.TranslationRowData;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

/**
 * Row of translation: the interface texts of one language (LANG), one column per
 * R.string.translation_* key, named as the key without "translation_". Only one row is kept.
 */
public class Translation extends DatabaseRow {

	/**
	 * TranslationHelper reads this table with findOne and no condition. It therefore takes
	 * whichever row the query returns first, not a row chosen by ID.
	 */
	public static final RowData ID = new RowData("id", RowData.ABSTRACT_TYPE_AUTO_INCREMENT, true);
	/**
	 * LANG is a plain RowData, so init skips it, and nothing in the lookup filters rows by
	 * language.
	 */
	public static final RowData LANG = new RowData("lang");

	/**
	 * The column name and the resource must stay paired, as add_image_description is with
	 * R.string.translation_add_image_description. If a column were paired with another key's
	 * resource, getString for that resource would return this column's stored text.
	 */
	public static final TranslationRowData ADD_IMAGE_DESCRIPTION = new TranslationRowData("add_image_description", R.string.translation_add_image_description);
	public static final TranslationRowData ADD_PHOTO = new TranslationRowData("add_photo", R.string.translation_add_photo);
	public static final TranslationRowData AGENDA_NO_EVENTS = new TranslationRowData("agenda_no_events", R.string.translation_agenda_no_events);
	public static final TranslationRowData BACK = new TranslationRowData("back", R.string.translation_back);
	public static final TranslationRowData CANCEL = new TranslationRowData("cancel", R.string.translation_cancel);
	public static final TranslationRowData CATEGORY = new TranslationRowData("category", R.string.translation_category);
	/**
	 * The three check-in texts are separate columns, so the upper-case form is stored and
	 * translated on its own rather than derived from CHECK_IN at run time.
	 */
	public static final TranslationRowData CHECK_IN = new TranslationRowData("check_in", R.string.translation_check_in);
	public static final TranslationRowData CHECK_IN_FAILED = new TranslationRowData("check_in_failed", R.string.translation_check_in_failed);
	public static final TranslationRowData CHECK_IN_UPPERCASE = new TranslationRowData("check_in_uppercase", R.string.translation_check_in_uppercase);
	public static final TranslationRowData CHOOSE_EXISTING_PHOTO = new TranslationRowData("choose_existing_photo", R.string.translation_choose_existing_photo);
	public static final TranslationRowData CLOSE = new TranslationRowData("close", R.string.translation_close);
	public static final TranslationRowData CREATE_ROUTE = new TranslationRowData("create_route", R.string.translation_create_route);
	public static final TranslationRowData DOWNLOADING = new TranslationRowData("downloading", R.string.translation_downloading);
	public static final TranslationRowData ERROR_OCCURRED = new TranslationRowData("error_occurred", R.string.translation_error_occurred);
	public static final TranslationRowData FEEDBACK_AVAIL_SINCE = new TranslationRowData("feedback_avail_since", R.string.translation_feedback_avail_since);
	public static final TranslationRowData FEEDBACK_FORM_SENT = new TranslationRowData("feedback_form_sent", R.string.translation_feedback_form_sent);
	public static final TranslationRowData FEEDBACK_ONLY_ONLINE = new TranslationRowData("feedback_only_online", R.string.translation_feedback_only_online);
	public static final TranslationRowData FILTER = new TranslationRowData("filter", R.string.translation_filter);
	public static final TranslationRowData FORM_ENTER_MESSAGE = new TranslationRowData("form_enter_message", R.string.translation_form_enter_message);
	public static final TranslationRowData FORM_RATE_CATEGORIES = new TranslationRowData("form_rate_categories", R.string.translation_form_rate_categories);
	public static final TranslationRowData FORM_SEND_ERROR = new TranslationRowData("form_send_error", R.string.translation_form_send_error);
	public static final TranslationRowData GALLERY_ONLY_ONLINE = new TranslationRowData("gallery_only_online", R.string.translation_gallery_only_online);
	public static final TranslationRowData IMAGE_SAVE = new TranslationRowData("image_save", R.string.translation_image_save);
	public static final TranslationRowData IMAGE_SAVE_SUCCESS = new TranslationRowData("image_save_success", R.string.translation_image_save_success);
	public static final TranslationRowData IMAGE_SHARE = new TranslationRowData("image_share", R.string.translation_image_share);
	public static final TranslationRowData IMAGE_UPLOAD_OK_INFO = new TranslationRowData("image_upload_ok_info", R.string.translation_image_upload_ok_info);
	public static final TranslationRowData LOGOUT = new TranslationRowData("logout", R.string.translation_logout);
	public static final TranslationRowData MAP_NAVIGATE = new TranslationRowData("map_navigate", R.string.translation_map_navigate);
	public static final TranslationRowData NO_INTERNET_CONNECTION = new TranslationRowData("no_internet_connection", R.string.translation_no_internet_connection);
	/**
	 * The constant OK maps to the column ok; what has to match the table is the column name given
	 * here, not the constant name.
	 */
	public static final TranslationRowData OK = new TranslationRowData("ok", R.string.translation_ok);
	public static final TranslationRowData PLEASE_WAIT = new TranslationRowData("please_wait", R.string.translation_please_wait);
	public static final TranslationRowData POINTS_SHOW_LIST = new TranslationRowData("points_show_list", R.string.translation_points_show_list);
	public static final TranslationRowData POINTS_SHOW_MAP = new TranslationRowData("points_show_map", R.string.translation_points_show_map);
	public static final TranslationRowData RATE_AVAIL_SINCE = new TranslationRowData("rate_avail_since", R.string.translation_rate_avail_since);
	public static final TranslationRowData RATE_IS_RATED = new TranslationRowData("rate_is_rated", R.string.translation_rate_is_rated);
	public static final TranslationRowData SEE_ALL = new TranslationRowData("see_all", R.string.translation_see_all);
	public static final TranslationRowData SELECT_IMAGE_FILE = new TranslationRowData("select_image_file", R.string.translation_select_image_file);
	public static final TranslationRowData SEND_FEEDBACK = new TranslationRowData("send_feedback", R.string.translation_send_feedback);
	public static final TranslationRowData SENDING_IMAGE = new TranslationRowData("sending_image", R.string.translation_sending_image);
	public static final TranslationRowData SHARE = new TranslationRowData("share", R.string.translation_share);
	public static final TranslationRowData SHARE_IMAGE_TITLE = new TranslationRowData("share_image_title", R.string.translation_share_image_title);
	public static final TranslationRowData SHARE_TEXT = new TranslationRowData("share_text", R.string.translation_share_text);
	public static final TranslationRowData SHOW_ON_MAP = new TranslationRowData("show_on_map", R.string.translation_show_on_map);
	public static final TranslationRowData SUCCESSFULLY_CHECKED_IN = new TranslationRowData("successfully_checked_in", R.string.translation_successfully_checked_in);
	public static final TranslationRowData TAKE_PHOTO = new TranslationRowData("take_photo", R.string.translation_take_photo);
	public static final TranslationRowData TWEETS_ONLY_ONLINE = new TranslationRowData("tweets_only_online", R.string.translation_tweets_only_online);
	public static final TranslationRowData UNABLE_TO_CALCULATE_ROUTE = new TranslationRowData("unable_to_calculate_route", R.string.translation_unable_to_calculate_route);
	public static final TranslationRowData WEBSITE = new TranslationRowData("website", R.string.translation_website);
	public static final TranslationRowData WELCOME_ENTER = new TranslationRowData("welcome_enter", R.string.translation_welcome_enter);
	public static final TranslationRowData WELCOME_LETTER = new TranslationRowData("welcome_letter", R.string.translation_welcome_letter);

	/**
	 * A new array is built on every call. ID and LANG come first, then the text keys in the same
	 * alphabetical order as the constants above, which makes a missing entry easy to spot.
	 */
	@Override
	public RowData[] getColumnList() {
		return new RowData[] {
				ID, LANG, ADD_IMAGE_DESCRIPTION, ADD_PHOTO, AGENDA_NO_EVENTS, BACK, CANCEL, CATEGORY, CHECK_IN,
				CHECK_IN_FAILED, CHECK_IN_UPPERCASE, CHOOSE_EXISTING_PHOTO, CLOSE, CREATE_ROUTE, DOWNLOADING,
				ERROR_OCCURRED, FEEDBACK_AVAIL_SINCE, FEEDBACK_FORM_SENT, FEEDBACK_ONLY_ONLINE, FILTER,
				FORM_ENTER_MESSAGE, FORM_RATE_CATEGORIES, FORM_SEND_ERROR, GALLERY_ONLY_ONLINE, IMAGE_SAVE,
				IMAGE_SAVE_SUCCESS, IMAGE_SHARE, IMAGE_UPLOAD_OK_INFO, LOGOUT, MAP_NAVIGATE,
				NO_INTERNET_CONNECTION, OK, PLEASE_WAIT, POINTS_SHOW_LIST, POINTS_SHOW_MAP, RATE_AVAIL_SINCE,
				RATE_IS_RATED, SEE_ALL, SELECT_IMAGE_FILE, SEND_FEEDBACK, SENDING_IMAGE, SHARE,
				SHARE_IMAGE_TITLE, SHARE_TEXT, SHOW_ON_MAP, SUCCESSFULLY_CHECKED_IN, TAKE_PHOTO,
				TWEETS_ONLY_ONLINE, UNABLE_TO_CALCULATE_ROUTE, WEBSITE, WELCOME_ENTER, WELCOME_LETTER };
	}

	/**
	 * Ties each Translation to TranslationTable's single instance, the table that
	 * TranslationHelper.init reads.
	 */
	@Override
	public DatabaseTable getTable() {
		return TranslationTable.getInstance();
	}
}
