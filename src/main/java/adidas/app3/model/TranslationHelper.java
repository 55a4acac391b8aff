/*
 * Caches the stored interface texts in a map from string resource id to text and answers getString
 * from it, falling back to the app's own resource. init builds the map, either when called
 * directly or on the first getString. Each init replaces the map as a whole, so a reader sees
 * either the old map or the new one.
 */
package adidas.app3.model;

import adidas.app3.model.base.TranslationRowData;
import adidas.app3.util.StringUtils;

import android.content.Context;
import android.util.SparseArray;

import pl.quanenex.android.db.model.RowData;

/**
 * Interface texts: the stored Translation row's value for an R.string.translation_* resource, or
 * the resource text where that value is missing or blank.
 */
public class TranslationHelper {

	private static TranslationHelper instance;

	private final Context context;

	/**
	 * String resource id to translated text; null until the row is first read.
	 */
	private volatile SparseArray<String> texts;

	private TranslationHelper(Context context) {
		// Only the application context is kept, so the singleton does not hold on to the screen
		// that first asked for it.
		this.context = context.getApplicationContext();
	}

	/**
	 * The first call's context (its application context) is kept.
	 */
	public static synchronized TranslationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new TranslationHelper(context);
		}
		return instance;
	}

	/**
	 * Re-reads the stored Translation row; call it after new translations are saved.
	 */
	public void init() {
		// The map is filled in a local variable and published with a single volatile write at the
		// end, so getString never sees a half-filled map.
		SparseArray<String> loaded = new SparseArray<String>();
		Translation row = (Translation) TranslationTable.getInstance().findOne(null, null, null);
		// With no stored row the map stays empty, and every getString falls back to the resource
		// text.
		if (row != null) {
			for (RowData column : row.getColumnList()) {
				if (column instanceof TranslationRowData && ((TranslationRowData) column).getStringRes() != 0) {
					loaded.put(((TranslationRowData) column).getStringRes(), row.getValueString(column));
				}
			}
		}
		texts = loaded;
	}

	public String getString(int stringRes) {
		if (texts == null) {
			init();
		}
		String text = texts.get(stringRes);
		// A key missing from the map gives null, which isBlank treats like "" or "null". For
		// example, a stored "null" for OK shows the resource's text.
		return StringUtils.isBlank(text) ? context.getString(stringRes) : text;
	}
}
