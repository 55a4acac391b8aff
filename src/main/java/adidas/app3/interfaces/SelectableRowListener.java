/*
 * Notified with the selectable row the user picked.
 */
package adidas.app3.interfaces;

import adidas.app3.model.selectable.SelectableRow;

public interface SelectableRowListener {
	public void onSelectSelectableRow(SelectableRow row);
}
