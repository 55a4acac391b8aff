/*
 * Base for tables whose rows can be selected. Subclasses decide which row is current, and every
 * row can be listed.
 */
package adidas.app3.model.selectable;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

public abstract class SelectableRowTable extends DatabaseTable {

    public abstract SelectableRow getCurrentSelected();

    public List<SelectableRow> getAllSelectableRows() {
        List<SelectableRow> rows = new ArrayList<>();
        DatabaseRow[] allRows = findAll();
        // Each row from findAll is cast in turn, so findAll's order is kept, and a row that is not
        // a SelectableRow would throw ClassCastException.
        for (int i = 0; i < allRows.length; i++) {
            rows.add((SelectableRow)allRows[i]);
        }
        return rows;
    }
}
