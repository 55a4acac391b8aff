/*
 * Shows a flat array of rows as a list whose entries each hold two cells. getCount reports half
 * the row count, rounded up. getView inflates or reuses an entry view and keeps a
 * GallerySectionItemHolder in its tag. setGallerySectionItem maps the entry position to two row
 * indices, then fills each cell or hides it once the index passes the end.
 */
package adidas.app3.adapter;

import adidas.app3.holder.GallerySectionItemHolder;
import adidas.app3.interfaces.SquerItemListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import pl.quanenex.android.db.model.DatabaseRow;

public class SquerImageAdapter extends ArrayAdapter<DatabaseRow> {

	private LayoutInflater inflater;
	/**
	 * Cells per list entry; both getCount and the index mapping in setGallerySectionItem depend on
	 * it.
	 */
	private static final int CHILD_IN_LAYOUT = 2;
	private Context context;
	private int layout;
	/**
	 * Row count taken from the array at construction; cells whose index reaches it are hidden.
	 */
	private int dataObjectCount;
	private SquerItemListener listener;

	public SquerImageAdapter(Context context, int layout,
			DatabaseRow[] objects, SquerItemListener listener) {
		super(context, 0, objects);
		this.layout = layout;
		this.inflater = LayoutInflater.from(context);
		this.dataObjectCount = objects.length;
		this.context = context;
		this.listener = listener;
	}

	private void setGallerySectionItem(GallerySectionItemHolder holder,
			int position) {
		for (int i = 0; i < CHILD_IN_LAYOUT; i++) {
			// Entry p covers rows 2p and 2p+1; with 5 rows, entry 2 fills cell 0 with row 4 and
			// hides cell 1 because index 5 reaches the count.
			int realPosition = (position * CHILD_IN_LAYOUT) + i;
			if (realPosition >= dataObjectCount) {
				holder.hideChildPosition(i);
			} else {
				// / ustawienie widocznosci
				holder.showChildPosition(i);
				// ustawienie danych
				holder.setValue(getItem(realPosition), realPosition, i,
						listener);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GallerySectionItemHolder holder;
		if (convertView == null) {
			holder = new GallerySectionItemHolder(context);
			convertView = inflater.inflate(layout, parent, false);
			holder.setViews((ViewGroup) convertView);
			convertView.setTag(holder);
		} else {
			holder = (GallerySectionItemHolder) convertView.getTag();
		}
		setGallerySectionItem(holder, position);
		return convertView;
	}

	@Override
	public int getCount() {
		// Divides as a double so a half-filled last entry still counts: 5 rows give ceil(2.5) = 3
		// entries, and 0 rows give 0.
		return (int) Math.ceil(super.getCount() / (double) CHILD_IN_LAYOUT);
	}

}
