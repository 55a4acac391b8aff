/*
 * Gives access to the "event" table through one instance that is created on first use, builds
 * Event objects for its rows, and finds the selected event.
 */
package adidas.app3.model.selectable;

public class EventTable extends SelectableRowTable {

    private static EventTable instance;

    public static EventTable getInstance() {
        if (instance == null) {
            instance = new EventTable();
        }
        return instance;
    }

    @Override
    public Event doMakeRow() {
        return new Event();
    }

    @Override
    protected String getTableName() {
        return "event";
    }

    @Override
    public SelectableRow getCurrentSelected() {
        // The flag is matched as the string "1", which is the value
        // SelectableRow.setCurrentSelected writes. With no match, the unfiltered lookup returns
        // whatever row comes first.
        Event row = (Event) findOne("currentSelected = ? ", new String[]{"1"}, null);
        if (row == null) {
            // gdy nie znaleziono wybranego, zwracamy pierwszy event
            row = (Event) findOne(null, null, null);
        }
        return row;
    }
}
