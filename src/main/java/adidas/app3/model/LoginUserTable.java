/*
 * Singleton for login_user that treats the table as holding a single user. Every read takes the
 * first row with no filter, logout clears the table, and the download flag lives on that row, so
 * it goes away with it.
 */
package adidas.app3.model;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of the logged-in user; a stored row means logged in.
 */
public class LoginUserTable extends DatabaseTable {

	private static LoginUserTable instance;

	public static LoginUserTable getInstance() {
		if (instance == null) {
			instance = new LoginUserTable();
		}
		return instance;
	}

	@Override
	public LoginUser doMakeRow() {
		return new LoginUser();
	}

	@Override
	protected String getTableName() {
		return "login_user";
	}

	public boolean isLogIn() {
		return getLoginUser() != null;
	}

	/**
	 * The stored user, or null when logged out.
	 */
	public LoginUser getLoginUser() {
		// No selection, arguments or order, so whichever row the query yields first is taken as
		// the user.
		return (LoginUser) findOne(null, null, null);
	}

	/**
	 * Forgets the user (and with it the downloaded-data flag).
	 */
	public void loginUserLogout() {
		deleteAll();
	}

	/**
	 * Does nothing when nobody is logged in.
	 */
	public void setDownloadedData(boolean downloaded) {
		LoginUser user = getLoginUser();
		if (user != null) {
			// Stored as the text "1" or "0", the only values this class writes to the flag.
			user.setValue(LoginUser.DATA_DOWNLOADED, downloaded ? "1" : "0");
			user.save();
		}
	}

	public boolean isDataDownloaded() {
		LoginUser user = getLoginUser();
		// A missing user, a null flag and "0" all read as false; only the exact "1" counts.
		return user != null && "1".equals(user.getValueString(LoginUser.DATA_DOWNLOADED));
	}

}
