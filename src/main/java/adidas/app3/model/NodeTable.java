/*
 * Maps the node table to Node rows and adds two queries over section_id, one for top-level tiles
 * and one for the children of a single container section.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Table of Node rows, created on the first getInstance call.
 */
public class NodeTable extends DatabaseTable {

	private static NodeTable instance;

	public static NodeTable getInstance() {
		if (instance == null) {
			instance = new NodeTable();
		}
		return instance;
	}

	@Override
	public Node doMakeRow() {
		return new Node();
	}

	@Override
	protected String getTableName() {
		return "node";
	}

	/**
	 * Top-level tiles: section_id is SQL NULL, empty or the text "null" (a JSON null as stored by
	 * the API mapping).
	 */
	public DatabaseRow[] getTopLevelNodes() {
		// All three forms count as having no parent. This is the set that StringUtils.isBlank
		// treats as blank, except for white-space-only values, which this query does not match.
		return find("section_id IS NULL OR section_id = ? OR section_id = ?", new String[] { "", "null" }, null);
	}

	/**
	 * Tiles of one container section, matched on section_id.
	 */
	public List<AdidasCommon> getSubNodeList(String sectionId) {
		List<AdidasCommon> list = new ArrayList<AdidasCommon>();
		// Every row comes from doMakeRow as a Node, which extends AdidasCommon, so the cast holds;
		// when no rows match, the result is an empty list.
		for (DatabaseRow row : find("section_id = ?", new String[] { sectionId }, null)) {
			list.add((AdidasCommon) row);
		}
		return list;
	}

}
