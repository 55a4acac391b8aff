/*
 * Adds only the table link to the shared AdidasCommon row, so a Node is stored in and read from
 * the node table through NodeTable's single instance.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of node: a tile of the event home or of a container section. class_id names the screen a
 * tap opens; section_id is the parent container section, "null" for a top-level tile. Its
 * columns and getters come from AdidasCommon.
 */
public class Node extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return NodeTable.getInstance();
	}

}
