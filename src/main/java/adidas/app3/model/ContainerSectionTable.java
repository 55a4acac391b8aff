/*
 * Singleton for container_section. It makes ContainerSection rows and has one lookup, which hands
 * this table and an id to AdidasDBUtil.getRowsById, so the helper works on this table's rows.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasDBUtil;
import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of ContainerSection rows, created on the first getInstance call.
 */
public class ContainerSectionTable extends DatabaseTable {

	private static ContainerSectionTable instance;

	public static ContainerSectionTable getInstance() {
		if (instance == null) {
			instance = new ContainerSectionTable();
		}
		return instance;
	}

	@Override
	public ContainerSection doMakeRow() {
		return new ContainerSection();
	}

	@Override
	protected String getTableName() {
		return "container_section";
	}

	/**
	 * The section with this id, as an array (empty when none).
	 */
	public DatabaseRow[] getContainerSectionForId(String id) {
		return AdidasDBUtil.getRowsById(this, id);
	}

}
