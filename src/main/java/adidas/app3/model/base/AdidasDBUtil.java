/*
 * Static helpers that run the same keyed queries against any DatabaseTable passed in, binding the
 * id as a parameter to the ? placeholder.
 */
package adidas.app3.model.base;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

public class AdidasDBUtil {

    /**
     * Private so the helper cannot be instantiated; every member is static.
     */
    private AdidasDBUtil() {
    }

    public static DatabaseRow[] getRowsBySectionId(DatabaseTable table, String id) {
        // Works only on tables that have a section_id column.
        return table.find("section_id = ?", new String[]{id}, null);
    }

    public static DatabaseRow[] getRowsByContactSectionId(DatabaseTable table, String id) {
        return table.find("contactsection_id = ?", new String[]{id}, null);
    }

    public static DatabaseRow[] getRowsById(DatabaseTable table, String id) {
        return table.find("id = ?", new String[]{id}, null);
    }

    public static DatabaseRow getRowById(DatabaseTable table, String id) {
        // Returns a single row through findOne rather than an array.
        return table.findOne("id = ?", new String[]{id}, null);
    }

    public static DatabaseRow[] getRowsById(DatabaseTable table, String id, String orderBy) {
        // Same as the two-argument form but passes orderBy through instead of null.
        return table.find("id = ?", new String[]{id}, orderBy);
    }


}
