/*
 * Binds the shared AdidasCommon row shape to container_section through the ContainerSectionTable
 * singleton.
 */
package adidas.app3.model;

import adidas.app3.model.base.AdidasCommon;

import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Row of container_section. Section whose content is a further set of Node tiles. Its columns and getters come from AdidasCommon.
 */
public class ContainerSection extends AdidasCommon {

	@Override
	public DatabaseTable getTable() {
		return ContainerSectionTable.getInstance();
	}

}
