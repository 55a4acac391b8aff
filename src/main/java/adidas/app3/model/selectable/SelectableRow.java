/*
 * Base for rows that can be marked as the current choice. Subclasses supply the id, the name and
 * the columns.
 */
package adidas.app3.model.selectable;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.RowData;

public abstract class SelectableRow extends DatabaseRow {

    public static final RowData CURRENT_SELECTED = new RowData("currentSelected");

    public abstract int getId();

    public abstract String getName();

    /**
     * Writes "1" or an empty string and saves at once. Other rows are not touched by this call.
     */
    public void setCurrentSelected(boolean currentSelected) {
        if (currentSelected) {
            setValue(CURRENT_SELECTED, "1");
        } else {
            setValue(CURRENT_SELECTED, "");
        }
        save();
    }
}
