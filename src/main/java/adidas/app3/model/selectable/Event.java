/*
 * Maps one row of the "event" table: the static RowData constants name its columns, getColumnList
 * returns them in order together with the inherited selection flag, and the getters read single
 * columns back as strings or an int. Rows are stored through EventTable's shared instance.
 */
package adidas.app3.model.selectable;

import pl.quanenex.android.db.model.DatabaseTable;
import pl.quanenex.android.db.model.RowData;

public class Event extends SelectableRow {

    public static final RowData ID = new RowData("id", true);
    public static final RowData NAME = new RowData("name");
    public static final RowData COLOR = new RowData("color");
    public static final RowData START_DATE = new RowData("start_date");
    public static final RowData END_DATE = new RowData("end_date");
    public static final RowData STATUS = new RowData("status");
    public static final RowData FEEDBACK_DATE = new RowData("feedback_date");
    public static final RowData HIDE_NAME = new RowData("hide_name");
    public static final RowData LANG = new RowData("lang");
    public static final RowData VERSION_ID = new RowData("version_id");
    public static final RowData IS_OPEN = new RowData("is_open");
    public static final RowData SPLASH = new RowData("splash");
    public static final RowData HSPLASH = new RowData("hsplash");
    public static final RowData HASH_TAGS = new RowData("hash_tags");

    @Override
    public RowData[] getColumnList() {
        // The inherited CURRENT_SELECTED flag is listed between HSPLASH and HASH_TAGS, so each
        // event row carries the column that EventTable.getCurrentSelected filters on.
        return new RowData[] {ID, NAME, COLOR, START_DATE, END_DATE, STATUS, FEEDBACK_DATE,HIDE_NAME, LANG, VERSION_ID, IS_OPEN, SPLASH, HSPLASH, CURRENT_SELECTED,HASH_TAGS};
    }

    @Override
    public DatabaseTable getTable() {
        return EventTable.getInstance();
    }

    @Override
    public int getId() {
        // The id is read as a String and parsed, so a stored "42" gives 42, while a non-numeric
        // value throws NumberFormatException.
        return Integer.parseInt((String)getValue(ID));
    }

    @Override
    public String getName() {
        return getValueString(NAME);
    }

    public String getSplashUrl(){
        return getValueString(SPLASH);
    }

    public String getHashTag(){
            return getValueString(HASH_TAGS);

    }
    public boolean eventNameHiden(){
        // Only the exact string "1" hides the name. "0", "" and a missing value all give false,
        // because equals is called on the literal.
        return "1".equals(getValueString(HIDE_NAME));
    }
}
