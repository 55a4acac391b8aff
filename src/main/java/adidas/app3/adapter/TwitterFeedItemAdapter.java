/*
 * Shows tweet rows in a list using the layout passed to the constructor. getView inflates a view
 * only when none is recycled and keeps its TwitterFeedItemHolder in the view tag. It then binds
 * the row at the position, which must be a TwitterFeedItem for the cast to succeed.
 */
package adidas.app3.adapter;

import adidas.app3.holder.TwitterFeedItemHolder;
import adidas.app3.model.TwitterFeedItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class TwitterFeedItemAdapter extends ArrayAdapter<DatabaseRow> {

	private int layout;
	private LayoutInflater inflater;
	private Context context;

	public TwitterFeedItemAdapter(Context context, int layout, List<DatabaseRow> objects) {
		super(context, 0, objects);
		this.layout = layout;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TwitterFeedItemHolder holder;
		if (convertView == null) {
			holder = new TwitterFeedItemHolder(context);
			convertView = inflater.inflate(layout, parent, false);
			holder.setViews(convertView);
			convertView.setTag(holder);
		} else {
			// The tag was set when this view was first inflated, so the holder comes back without
			// searching child views again.
			holder = (TwitterFeedItemHolder) convertView.getTag();
		}
		holder.setValue((TwitterFeedItem) getItem(position), position);
		return convertView;
	}

}
