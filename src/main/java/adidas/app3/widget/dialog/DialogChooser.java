/*
 * Single-choice list dialog that adds one row view per SelectableRow to a container and highlights
 * the starting choice. Each tap moves the highlight, and the done button hands the highlighted row
 * to the listener. Each row view carries its SelectableRow as its tag, and selectedView tracks the
 * one highlighted view that onClick reads and swaps. Only the table constructor makes the dialog
 * non-cancelable.
 */
package adidas.app3.widget.dialog;

import adidas.app3.R;
import adidas.app3.interfaces.SelectableRowListener;
import adidas.app3.model.selectable.SelectableRow;
import adidas.app3.model.selectable.SelectableRowTable;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class DialogChooser extends Dialog implements View.OnClickListener {

    SelectableRowListener listener;

    LayoutInflater inflater;

    private View selectedView;

    List<SelectableRow> rows;

    SelectableRow selectedRow;

    /**
     * Preselects the table's current row by matching id; if the table reports no current row, no
     * row starts highlighted.
     */
    public DialogChooser(Context context, SelectableRowListener listener, SelectableRowTable table) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        setCancelable(false);
        ViewGroup vg = setDialogChooser(context, listener);
        rows = table.getAllSelectableRows();

        selectedRow = table.getCurrentSelected();

        for (int i = 0; i < rows.size(); i++) {
            SelectableRow current = rows.get(i);
            insertItemToLanguageContainer(vg,
                    selectedRow != null && current.getId() == selectedRow.getId(),
                    i == rows.size() - 1, current);
        }
    }

    /**
     * Treats the first row as the starting choice, so the list must not be empty: rows.get(0)
     * throws on an empty list.
     */
    public DialogChooser(Context context, SelectableRowListener listener, List<SelectableRow> rows) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        ViewGroup vg = setDialogChooser(context, listener);
        this.rows = rows;
        selectedRow = rows.get(0);

        for (int i = 0; i < rows.size(); i++) {
            SelectableRow current = rows.get(i);
            insertItemToLanguageContainer(vg,
                    selectedRow != null && current.getId() == selectedRow.getId(),
                    i == rows.size() - 1, current);
        }

    }

    /**
     * Setup shared by both constructors: sets the layout, keeps the inflater and listener, and
     * routes the done button to this onClick. The returned container receives the row views.
     */
    private ViewGroup setDialogChooser(Context context, SelectableRowListener listener) {
        setContentView(R.layout.language_chooser);
        ViewGroup vg = (ViewGroup) findViewById(R.id.language_chooser_container);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        findViewById(R.id.language_chooser_done).setOnClickListener(this);
        return vg;
    }

    private void insertItemToLanguageContainer(ViewGroup vg, boolean selected, boolean last, SelectableRow row) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.language_chooser_item, vg, false);
        TextView tv = (TextView) v.findViewById(R.id.language_chooser_item_tv);
        tv.setText(row.getName());
        v.setTag(row);
        // The last row hides its separator; with three rows, only the first two show a line below
        // them.
        if (last) {
            v.findViewById(R.id.language_chooser_line).setVisibility(View.GONE);
        }
        if (selected) {
            selectedView = v;
            v.setSelected(true);
        }
        v.setOnClickListener(this);
        vg.addView(v);
    }

    /**
     * Sets the model flag and the view's selected state together, keeping the SelectableRow and
     * its highlight in step.
     */
    private void selectDeselectView(View v, boolean select) {
        ((SelectableRow) v.getTag()).setCurrentSelected(select);
        v.setSelected(select);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.language_chooser_done) {
            listener.onSelectSelectableRow((SelectableRow) selectedView.getTag());
            dismiss();
        } else {
            if (selectedView != null)
                selectDeselectView(selectedView, false);
            selectDeselectView(v, true);
            selectedView = v;
        }
    }


}
