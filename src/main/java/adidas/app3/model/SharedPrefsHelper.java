/*
 * Wraps one private SharedPreferences file and one editor that all callers share. Values passed to
 * the setters wait in the editor until save commits them, while setScroolToSave stores and commits
 * the scroll offset in one step.
 */
package adidas.app3.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

	private static final String PREVIUS_SCROOL = "scrool";

	private static SharedPrefsHelper helper;

	private static final String SHARED_PREFS_NAME = "pl.quanenex.adidas.shared.prefs";

	private SharedPreferences sp;
	private SharedPreferences.Editor spe;

	private SharedPrefsHelper(Context c) {
		sp = c.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		spe = sp.edit();
	}

	/**
	 * The Context of the first call creates the helper; later calls ignore their argument and
	 * return that same instance.
	 */
	public static SharedPrefsHelper getInstance(Context c) {
		if (helper == null) {
			helper = new SharedPrefsHelper(c);
		}

		return helper;
	}

	public String getString(String tag, String defValue) {
		return sp.getString(tag, defValue);
	}

	public int getInt(String tag, int defValue) {
		return sp.getInt(tag, defValue);
	}

	public void setStringToSave(String tag, String value) {
		spe.putString(tag, value);
	}

	public void setIntToSave(String tag, int value) {
		spe.putInt(tag, value);
	}

	/**
	 * Returns 0 when no scroll offset has been stored yet.
	 */
	public int getLastScrool(){
		return getInt(PREVIUS_SCROOL, 0);
	}
	
	public void setScroolToSave(int y){
		setIntToSave(PREVIUS_SCROOL, y);
		save();
	}
	
	
	/**
	 * commit writes synchronously and also writes any values queued earlier by setStringToSave or
	 * setIntToSave.
	 */
	public void save() {
		spe.commit();
	}

}
