/*
 * Column descriptor that can also carry a string resource id, passed through only by the first
 * constructor.
 */
package adidas.app3.model.base;

import pl.quanenex.android.db.model.RowData;

public class TranslationRowData extends RowData {

    /**
     * Stays 0 when any constructor but the first is used.
     */
    private int stringRes;

    public TranslationRowData(String name, int stringRes) {
        super(name);
        this.stringRes = stringRes;
    }

    public TranslationRowData(String name) {
        super(name);
    }

    public TranslationRowData(String name, String type) {
        super(name, type);
    }

    public TranslationRowData(String name, String type, boolean isKey) {
        super(name, type, isKey);
    }

    public TranslationRowData(String name, boolean isKey) {
        super(name, isKey);
    }

    public int getStringRes() {
        return stringRes;
    }
}
