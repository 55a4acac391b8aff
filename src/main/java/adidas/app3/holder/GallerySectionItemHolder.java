/*
 * Binds up to two database rows into the two square slots of one gallery row. setViews must run
 * first, once per inflated row, because every other method indexes the slots, images and names
 * arrays it fills. An adapter then calls showChildPosition or hideChildPosition for each slot and
 * setValue for each shown one. The image URL comes from the column fallback in getImageUrl, and
 * each slot's tap goes to the caller's listener.
 */
package adidas.app3.holder;

import adidas.app3.R;
import adidas.app3.interfaces.SquerItemListener;
import adidas.app3.util.StringUtils;
import adidas.app3.widget.image.LoadingImage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

/**
 * One row of gallery_section_image_item: two square slots, each an image and an optional name. The
 * rows are gallery albums, album images or slider items, so the image is read by column name: the
 * small image first, then "image", then "file".
 */
public class GallerySectionItemHolder {
	/**
	 * Size of all three arrays: index 0 is the first slot and 1 the second, so childPosition must
	 * be 0 or 1.
	 */
	private static final int	CHILD_IN_LAYOUT	= 2;
	private Context				context;
	private View[]				slots			= new View[CHILD_IN_LAYOUT];
	private LoadingImage[]		images			= new LoadingImage[CHILD_IN_LAYOUT];
	private TextView[]			names			= new TextView[CHILD_IN_LAYOUT];

	public GallerySectionItemHolder(Context context) {
		this.context = context;
	}

	public void setViews(ViewGroup parent) {
		slots[0] = parent.findViewById(R.id.gallery_section_image_item_first);
		images[0] = (LoadingImage) parent.findViewById(R.id.gallery_section_image_item_first_image);
		names[0] = (TextView) parent.findViewById(R.id.gallery_section_image_item_first_name);
		slots[1] = parent.findViewById(R.id.gallery_section_image_item_second);
		images[1] = (LoadingImage) parent.findViewById(R.id.gallery_section_image_item_second_image);
		names[1] = (TextView) parent.findViewById(R.id.gallery_section_image_item_second_name);
		for (LoadingImage image : images) {
			// Height follows the slot's width.
			image.setSquareSize(true);
		}
	}

	/**
	 * INVISIBLE keeps the slot's half of the row, so a last odd item stays on the left.
	 */
	public void hideChildPosition(int childPosition) {
		slots[childPosition].setVisibility(View.INVISIBLE);
		// Dropping the listener keeps a hidden slot from reporting the item it showed before.
		slots[childPosition].setOnClickListener(null);
	}

	public void showChildPosition(int childPosition) {
		slots[childPosition].setVisibility(View.VISIBLE);
	}

	/**
	 * Shows item in slot childPosition; a tap reports the item with its position in the whole list.
	 */
	public void setValue(final DatabaseRow item, final int realPosition, int childPosition, final SquerItemListener listener) {
		images[childPosition].loadImageFrom(getImageUrl(item));
		String name = item.getValueString("name");
		// Blank text and the literal string "null" both count as no name; GONE, unlike INVISIBLE,
		// gives the caption's space back to the image.
		if (StringUtils.isNotBlank(name) && !"null".equals(name)) {
			names[childPosition].setText(name);
			names[childPosition].setVisibility(View.VISIBLE);
		} else {
			names[childPosition].setVisibility(View.GONE);
		}
		// Each call sets a new listener over the old one, so a reused row always reports its
		// current item and position.
		slots[childPosition].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onSquerItemClicked(view, item, realPosition);
			}
		});
	}

	private String getImageUrl(DatabaseRow item) {
		// Column order is the preference: with image_small blank and image "a.jpg", the result is
		// "a.jpg" and file is never read; when all three are blank or "null" the result is null.
		String[] columns = new String[] { "image_small", "image", "file" };
		for (String column : columns) {
			String url = item.getValueString(column);
			if (StringUtils.isNotBlank(url) && !"null".equals(url)) {
				return url;
			}
		}
		return null;
	}
}
