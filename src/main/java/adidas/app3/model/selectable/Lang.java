/*
 * Maps one row of the "lang" table: an auto-increment id, a short key and a display label, plus
 * the inherited selection flag, with LangTable as its table.
 */
package adidas.app3.model.selectable;

import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

public class Lang extends SelectableRow {

    public static final RowData ID = new RowData("id", RowData.ABSTRACT_TYPE_AUTO_INCREMENT, true);
    public static final RowData LANG_SHORT_KEY = new RowData("key");
    public static final RowData LANG_LABEL = new RowData("label");

    @Override
    public RowData[] getColumnList() {
        return new RowData[] {ID, LANG_SHORT_KEY, LANG_LABEL, CURRENT_SELECTED};
    }

    @Override
    public DatabaseTable getTable() {
        return LangTable.getInstance();
    }

    @Override
    public int getId() {
        // Unlike Event, the id is cast straight to Integer rather than parsed, so the stored value
        // must already be an Integer.
        return (Integer) getValue(ID);
    }

    @Override
    public String getName() {
        return getValueString(LANG_LABEL);
    }

    public String getLangShortKey() {
        return getValueString(LANG_SHORT_KEY);
    }

}
