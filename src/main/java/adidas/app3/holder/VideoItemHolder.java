/*
 * Holds the image, date and description views of a gallery video cell and fills them from a
 * VideoItem. Unlike the other holders, it does not extend BaseHolder and keeps its own context.
 * setViews must run before setValue.
 */
package adidas.app3.holder;

import adidas.app3.R;
import adidas.app3.model.VideoItem;
import adidas.app3.widget.image.LoadingImage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class VideoItemHolder {
	private LoadingImage	image;
	private TextView		descTv, dateTv;
	private ViewGroup content;
	private Context context;
	
	public VideoItemHolder(Context context) {
		this.context = context;
	}
	
	public void setViews(ViewGroup parent) {
		content = parent;
		descTv = (TextView)content.findViewById(R.id.gallery_section_video_item_desc);
		dateTv = (TextView)content.findViewById(R.id.gallery_section_video_item_date);
		image = (LoadingImage) content.findViewById(R.id.gallery_section_video_item_image);
	}
	
	public void setValue(VideoItem item) {
		image.loadYouTubeImageFrom(item.getYouTubeImageLink());
		dateTv.setText(item.getDate());
		// Checks the text the view now holds, so a null or an empty date both hide the date view.
		if (dateTv.getText().length() == 0) {
			dateTv.setVisibility(View.GONE);
		} else {
			dateTv.setVisibility(View.VISIBLE);
		}
		descTv.setText(item.getValueString(VideoItem.NAME));
	}


}
