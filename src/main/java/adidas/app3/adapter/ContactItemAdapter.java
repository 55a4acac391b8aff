/*
 * ArrayAdapter that shows DatabaseRow objects as ContactItem rows, using a layout chosen by the
 * caller. getView creates a ContactItemHolder and inflates a row only when no recycled view is
 * given. It keeps the holder in the view's tag for reuse and lets the holder fill the row for each
 * position.
 */
package adidas.app3.adapter;

import adidas.app3.holder.ContactItemHolder;
import adidas.app3.model.ContactItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class ContactItemAdapter extends ArrayAdapter<DatabaseRow> {

    /**
     * Layout pojedynczego itema
     */
    private int layout;

    private Context context;

    private LayoutInflater inflater;

    public ContactItemAdapter(Context context, int layout, List<DatabaseRow> objects) {
        // The resource id 0 is never used, because getView inflates the layout passed in here
        // itself.
        super(context, 0, objects);
        this.layout = layout;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItemHolder holder;

        if(convertView == null){
            holder = new ContactItemHolder(context);
            convertView = inflater.inflate(layout, parent, false);

            holder.setViews(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (ContactItemHolder) convertView.getTag();
        }

        // Every row must be a ContactItem, or this cast throws ClassCastException.
        holder.setValue((ContactItem) getItem(position), position);

        return convertView;
    }
}
