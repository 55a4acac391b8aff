/*
 * Lists sub-event rows with the event_section_single_item layout. A row view is inflated only when
 * none is recycled, and its SubSectionItemHolder is stored as the view's tag. Each holder receives
 * its row, the position, the default and second colors and the one shared click listener.
 */
package adidas.app3.adapter;

import adidas.app3.R;
import adidas.app3.holder.SubSectionItemHolder;
import adidas.app3.model.SubEventItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import pl.quanenex.android.db.model.DatabaseRow;

public class SubEventItemAdapter extends ArrayAdapter<DatabaseRow> {
	private LayoutInflater inflater;
	private int secondColor, defColor;
	private Context context;
	private View.OnClickListener onClickListener;

	public SubEventItemAdapter(Context context, DatabaseRow[] objects,
			int color, int secondColor, View.OnClickListener onClickListener) {
		// A resource id of 0 does not matter here because getView inflates its own layout.
		super(context, 0, objects);
		this.context = context;
		this.onClickListener = onClickListener;
		inflater = LayoutInflater.from(context);
		this.defColor = color;
		this.secondColor = secondColor;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubSectionItemHolder holder;
		if (convertView == null) {
			holder = new SubSectionItemHolder(context);
			convertView = inflater.inflate(R.layout.event_section_single_item,
					parent, false);
			holder.setViews(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view always carries the holder stored when it was inflated, so its child
			// views are not looked up again.
			holder = (SubSectionItemHolder) convertView.getTag();
		}
		// Each row must be a SubEventItem, otherwise this cast throws a ClassCastException.
		holder.setValue((SubEventItem) getItem(position), position, 
				defColor, secondColor, onClickListener);
		return convertView;
	}
}
