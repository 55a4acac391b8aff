/*
 * Answers whether a field of a table has a media URL definition. init loads every MediaUrls row
 * once and groups the rows by table name. checkIfNeetToInsertUrlLink refreshes its cached table,
 * that table's definitions and their field names only when the table name changes, and then looks
 * the field up. The row overload uses the row's class simple name as the table name, so stored
 * table names must match those class names.
 */
package adidas.app3.api;

import adidas.app3.model.MediaUrls;
import adidas.app3.model.MediaUrlsTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.quanenex.android.db.model.DatabaseRow;

public class ApiUrlHelper {
	private Map<String, List<MediaUrls>> urlsByTable = new HashMap<String, List<MediaUrls>>();
	private List<MediaUrls> links = new ArrayList<MediaUrls>();
	private List<String> currentFieldNames = new ArrayList<String>();
	/**
	 * Starts empty, so the first lookup for any non-empty table name loads that table's
	 * definitions.
	 */
	private String currentLinkTable = "";

	private static ApiUrlHelper INSTANCE;

	private ApiUrlHelper() {
		init();
	}

	public static ApiUrlHelper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ApiUrlHelper();
		}
		return INSTANCE;
	}

	// Groups all media url definitions by their table name
	public void init() {
		// Only the first call fills the map; later calls, including explicit ones, do nothing
		// while it holds entries.
		if (urlsByTable.isEmpty()) {
			DatabaseRow[] rows = MediaUrlsTable.getInstance().findAll();
			for (DatabaseRow row : rows) {
				MediaUrls url = (MediaUrls) row;
				String name = url.getValueString(MediaUrls.TABLE_NAME);
				List<MediaUrls> arrayList;
				if (urlsByTable.containsKey(name)) {
					arrayList = urlsByTable.get(name);
				} else {
					arrayList = new ArrayList<MediaUrls>();
				}
				arrayList.add(url);
				// Storing the list again is needed for a new table and changes nothing for an
				// existing one.
				urlsByTable.put(name, arrayList);
			}
		}
	}

	private void insertCurrentKeys(List<MediaUrls> current) {
		if (current != null) {
			currentFieldNames.clear();
			for (MediaUrls temp : current) {
				currentFieldNames.add(temp.getFieldName());
			}
		}
	}

	public MediaUrls checkIfNeetToInsertUrlLink(String tableName, String fieldName) {
		if (!tableName.equals(currentLinkTable)) {
			currentLinkTable = tableName;
			links = urlsByTable.get(tableName);
			insertCurrentKeys(links);
		}
		// A field found among the cached names returns its definition; any other field gives null.
		return currentFieldNames.contains(fieldName) ? getUrlForFieldName(fieldName)
				: null;
	}

	public MediaUrls checkIfNeetToInsertUrlLink(DatabaseRow row,
			String fieldName) {
		String name = row.getClass().getSimpleName();
		return checkIfNeetToInsertUrlLink(name, fieldName);
	}

	public MediaUrls getUrlForFieldName(String name) {
		MediaUrls value = null;
		if (links != null) {
			// Returns the first definition in the current table whose field name matches, or null
			// when none matches or the table has no definitions.
			for (MediaUrls url : links) {
				String field = url.getFieldName();
				if (field.equals(name)) {
					value = url;
					break;
				}
			}
		}
		return value;
	}

}
