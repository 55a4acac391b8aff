/*
 * ArrayAdapter that shows DatabaseRow objects through PlacePointSectionItemHolder, using a layout
 * chosen by the caller. getView creates a holder and inflates a row only when no recycled view is
 * given, and keeps the holder in the view's tag. The holder fills the row from the raw row and its
 * position.
 */
package adidas.app3.adapter;

import adidas.app3.holder.PlacePointSectionItemHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class PlacePointSectionItemAdapter extends ArrayAdapter<DatabaseRow> {

    /**
     * Layout pojedynczego itema
     */
    private int layout;

    private Context context;

    private LayoutInflater inflater;

    public PlacePointSectionItemAdapter(Context context, int layout, List<DatabaseRow> objects) {
        // The resource id 0 is never used, because getView inflates the stored layout itself.
        super(context, 0, objects);
        this.layout = layout;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlacePointSectionItemHolder holder;

        if(convertView == null){
            holder = new PlacePointSectionItemHolder(context);
            convertView = inflater.inflate(layout, parent, false);

            holder.setViews(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (PlacePointSectionItemHolder) convertView.getTag();
        }

        // Unlike the other row adapters, this passes the row uncast, so the holder gets any
        // DatabaseRow.
        holder.setValue(getItem(position), position);

        return convertView;
    }
}
