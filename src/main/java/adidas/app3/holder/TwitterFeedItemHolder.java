/*
 * Binds a feed item to an avatar image, an underlined screen name, a formatted date and a body
 * text with tappable links. setViews must be called before setValue so the four views exist.
 */
package adidas.app3.holder;

import adidas.app3.R;
import adidas.app3.model.TwitterFeedItem;
import adidas.app3.util.StringUtils;
import adidas.app3.widget.image.LoadingImage;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class TwitterFeedItemHolder extends BaseHolder<TwitterFeedItem> {
	private LoadingImage	image;
	private TextView		name;
	private TextView		date;
	private TextView		body;

	public TwitterFeedItemHolder(Context context) {
		super(context);
	}

	public void setViews(View parent) {
		this.image = (LoadingImage) parent.findViewById(R.id.twitter_feed_section_item_image_iv);
		this.name = (TextView) parent.findViewById(R.id.twitter_feed_section_item_name_tv);
		this.date = (TextView) parent.findViewById(R.id.twitter_feed_section_item_date_tv);
		this.body = (TextView) parent.findViewById(R.id.twitter_feed_section_item_body_tv);
	}

	@Override
	public void setValue(TwitterFeedItem item, int position) {
		Log.d("TwiiterItemHolder.setValue", "url: "+item.getUserPictureImageUrl());
		this.image.loadImageFrom(item.getUserPictureImageUrl());
		// The underline spans the whole screen name, from 0 to its length, with no span flags.
		SpannableString spanString = new SpannableString(item.getScreenName());
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		this.name.setText(spanString);

		this.date.setText(item.getFormattedDate());
		// The text passes through StringUtils.addATagsToLinks and then Html.fromHtml, which turns
		// anchor tags into link spans.
		this.body.setText(Html.fromHtml(StringUtils.addATagsToLinks(item.getText())));
		// LinkMovementMethod lets the link spans react to taps; without it they display but do not
		// open.
		this.body.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
