package adidas.app3.adapter;

import adidas.app3.R;
import adidas.app3.activity.VideoActivity;
import adidas.app3.holder.VideoItemHolder;
import adidas.app3.model.VideoItem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import pl.quanenex.android.db.model.DatabaseRow;

public class VideoItemAdapter extends ArrayAdapter<DatabaseRow> implements
		AdapterView.OnItemClickListener {
	LayoutInflater inflater;
	private Context context;

	public VideoItemAdapter(Context context, DatabaseRow[] objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoItemHolder holder;
		if (convertView == null) {
			holder = new VideoItemHolder(context);
			convertView = inflater.inflate(R.layout.gallery_section_video_item,
					parent, false);
			// The root of the item layout must be a ViewGroup for this cast.
			holder.setViews((ViewGroup) convertView);
			convertView.setTag(holder);
		} else {
			holder = (VideoItemHolder) convertView.getTag();
		}
		holder.setValue((VideoItem) getItem(position));
		return convertView;
	}

	// YOU_TUBE: YouTube link, MP3: mp3 audio, otherwise: video played in VideoActivity
	private void startRightMode(DatabaseRow row) {
		VideoItem item = (VideoItem) row;
		int mode = item.getMediaType();
		Log.d("startRightMode", "mode: " + mode);
		// YouTube and mp3 items go out through implicit ACTION_VIEW intents, so which app handles
		// them depends on the device; any mode other than these two falls through to
		// VideoActivity.
		if (mode == VideoItem.YOU_TUBE) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(item.getYouTubeVideoLink())));
		} else if (mode == VideoItem.MP3) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(item.getMp3Url()), "audio/*");
			context.startActivity(intent);
		} else {
			startVideoActivity(item.getVideoUrl());
		}

	}

	private void startVideoActivity(String videoUrl) {
		// Explicit intent; the URL travels under the VIDEO_URL_EXTRA extra.
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(VideoActivity.VIDEO_URL_EXTRA, videoUrl);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This runs only when the adapter has been registered as the list's OnItemClickListener.
		DatabaseRow row = getItem(position);
		startRightMode(row);
	}
}
