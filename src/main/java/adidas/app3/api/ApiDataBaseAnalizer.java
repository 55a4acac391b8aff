/*
 * Detects whether a fresh set of rows differs from the last set seen. For each row id, read from
 * the column named by idName, it keeps a one-entry map from a hash of the row's string form to the
 * row. checkIfDataChanged compares incoming rows with that snapshot while replacing it. Call
 * setIdName before loading when ids are not stored under "id".
 */
package adidas.app3.api;

import adidas.app3.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.quanenex.android.db.model.DatabaseRow;

public class ApiDataBaseAnalizer {

	/**
	 * The outer key is the row id and the inner key is the hash of row.toString(); rows sharing an
	 * id overwrite one another, so the last one wins.
	 */
	private Map<String, Map<String, DatabaseRow>> loadedRows = new HashMap<String, Map<String, DatabaseRow>>();
	private String idName = "id";

	public ApiDataBaseAnalizer() {
	}

	public void loadDataToAnalizer(DatabaseRow[] value) {
		// A null or empty array leaves the previous snapshot untouched.
		if (value != null && value.length > 0) {
			loadedRows.clear();
			for (DatabaseRow row : value) {
				String id = row.getValueString(idName);
				loadedRows.put(id, createElement(row));
			}
		}
	}

	public Map<String, DatabaseRow> createElement(DatabaseRow row) {
		String md5 = StringUtils.genereteMD5(row.toString());
		Map<String, DatabaseRow> data = new HashMap<String, DatabaseRow>();
		data.put(md5, row);
		return data;
	}

	public void setIdName(String idName) {
		this.idName = idName;
	}

	public boolean checkIfDataChanged(DatabaseRow[] rows) {
		boolean result = false;
		// An empty snapshot reports a change without storing the rows, so later calls keep
		// reporting one until loadDataToAnalizer fills it.
		if (loadedRows.isEmpty()) {
			result = true;
		} else {
			for (int i = 0; i < rows.length; i++) {
				DatabaseRow row = rows[i];
				String id = row.getValueString(idName);
				String currentMD5 = StringUtils.genereteMD5(rows[i].toString());
				if (loadedRows.containsKey(id)) {
					Map<String, DatabaseRow> map = loadedRows.get(id);
					if (!map.containsKey(currentMD5)) {
						result = true;
					}
				} else {
					result = true;
				}
				// The snapshot is refreshed for every row, even after a change is found.
				loadedRows.put(id, createElement(row));
			}
			List<String> newIds = new ArrayList<String>();
			for (DatabaseRow row : rows) {
				newIds.add(row.getValueString(idName));
			}
			// Ids absent from rows leave the snapshot and count as a change.
			if (loadedRows.keySet().retainAll(newIds)) {
				result = true;
			}
		}
		return result;
	}
}
