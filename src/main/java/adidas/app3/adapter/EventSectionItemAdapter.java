/*
 * ArrayAdapter over an array of DatabaseRow objects that shows each one as an EventItem through
 * EventSectionItemHolder and the event_section_single_item layout. Recycled views reuse the holder
 * stored in their tag. Each bind passes the holder the position, both colors and the shared click
 * listener, and the holder decides how to use them.
 */
package adidas.app3.adapter;

import adidas.app3.R;
import adidas.app3.holder.EventSectionItemHolder;
import adidas.app3.model.EventItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import pl.quanenex.android.db.model.DatabaseRow;

public class EventSectionItemAdapter extends ArrayAdapter<DatabaseRow> {

    /**
     * Context aplikacji
     */
    private Context context;

    /**
     * Inlflater
     */
    private LayoutInflater inflater;

    /**
     * On click
     */
    private View.OnClickListener onClickListener;

    /**
     * Domyslny kolor tla
     */
    private int defColor;

    /**
     * Drugi kolor
     */
    private int secondColor;

    /**
     * The colors and the listener are fixed for the adapter's life; every row receives the same
     * ones.
     */
    public EventSectionItemAdapter(Context context, DatabaseRow[] objects, int color, int secondColor, View.OnClickListener onClickListener) {
        super(context, 0, objects);
        this.context = context;
        this.onClickListener = onClickListener;
        this.inflater = LayoutInflater.from(context);
        defColor = color;
        this.secondColor = secondColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventSectionItemHolder holder;

        // Only a new view gets a holder and an inflated layout; a recycled view brings its holder
        // in its tag.
        if(convertView == null){
            holder = new EventSectionItemHolder(context);
            convertView = inflater.inflate(R.layout.event_section_single_item, parent, false);

            holder.setViews(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (EventSectionItemHolder) convertView.getTag();
        }

        // Every row must be an EventItem, or this cast throws ClassCastException.
        holder.setValue((EventItem) getItem(position), position, defColor, secondColor, onClickListener);

        return convertView;
    }
}
