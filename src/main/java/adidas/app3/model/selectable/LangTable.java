package adidas.app3.model.selectable;

import pl.quanenex.android.db.model.DatabaseRow;

public class LangTable extends SelectableRowTable {

    private static LangTable instance;

    public static LangTable getInstance() {
        if (instance == null) {
            instance = new LangTable();
        }
        return instance;
    }

    @Override
    public SelectableRow getCurrentSelected() {
        // Matches the selected row or the "en" row, so English is the fallback. When both exist,
        // the selected row comes first.
        DatabaseRow row = findOne("currentSelected = ? OR key = 'en'", new String[]{"1"}, "currentSelected DESC");
        return (Lang) row;
    }

    @Override
    public Lang doMakeRow() {
        return new Lang();
    }

    @Override
    protected String getTableName() {
        return "lang";
    }
}
