/*
 * Binds a database row to a list item that shows either a place or a point. setViews must run
 * first: it looks up the child views, builds the two colour spans and caches the translated
 * category label. setValue then fills the title and address and branches on the row's runtime
 * type. Place rows get a two-colour category line and their own image, while point rows hide the
 * category, show phone and website links only when non-blank, and use their category's image. The
 * holder is itself the click listener for both links, turning them into dial or browse activities.
 */
package adidas.app3.holder;

import adidas.app3.R;
import adidas.app3.model.PlaceItem;
import adidas.app3.model.PointItem;
import adidas.app3.model.TranslationHelper;
import adidas.app3.util.StringUtils;
import adidas.app3.widget.image.LoadingImage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class PlacePointSectionItemHolder extends BaseHolder<DatabaseRow> implements View.OnClickListener {
	private TextView						titleTv;
	private TextView						adressTv;
	private TextView						categoryTv;
	private TextView						linkTv;
	private TextView						phoneTv;
	private LoadingImage					image;
	/**
	 * Built once in setViews and reapplied by setCategoryName: this span greys the label prefix
	 * and whiteSpan colours the name after it.
	 */
	private ForegroundColorSpan				span;
	private ForegroundColorSpan				whiteSpan;
	/**
	 * Translated label with a trailing colon, cached so each bind skips the translation lookup.
	 */
	private String							categoryTranslation;

	private SpannableStringBuilder	sb;

	public PlacePointSectionItemHolder(Context context) {
		super(context);
	}

	public void setViews(View parent) {
		titleTv = (TextView) parent.findViewById(R.id.place_section_item_title);
		adressTv = (TextView) parent.findViewById(R.id.place_section_item_adress);
		categoryTv = (TextView) parent.findViewById(R.id.place_section_item_category);
		linkTv = (TextView) parent.findViewById(R.id.place_section_item_link);
		phoneTv = (TextView) parent.findViewById(R.id.place_section_item_phone);
		image = (LoadingImage) parent.findViewById(R.id.place_section_item_image);
		
		span = new ForegroundColorSpan(context.getResources().getColor(R.color.medium_grey));
		whiteSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));

		categoryTranslation = TranslationHelper.getInstance(context).getString(R.string.translation_category) + ":";
	}

	@Override
	public void setValue(DatabaseRow item, int position) {
		titleTv.setText(item.getValueString("name"));
		adressTv.setText(item.getValueString("address"));
		// Branch on runtime type; a row that is neither PlaceItem nor PointItem gets only its
		// title and address set.
		if (item instanceof PlaceItem) {
			PlaceItem itemRow = (PlaceItem) item;
			// The leading space separates the name from the label's colon.
			String categoryName = " " + itemRow.getCategoryName();
			setCategoryName(categoryName);
			image.loadImageFrom(itemRow.getImageUrl());
		} else if (item instanceof PointItem) {
			PointItem itemRow = (PointItem) item;
			categoryTv.setVisibility(View.GONE);
			// Phone and link visibility is set on every point bind, so a rebound holder never
			// keeps the previous row's state.
			if (StringUtils.isNotBlank(itemRow.getPhone())) {
				phoneTv.setText(itemRow.getPhone());
				// onClick reads the number back from this view's visible text.
				phoneTv.setOnClickListener(this);
				phoneTv.setVisibility(View.VISIBLE);
			} else {
				phoneTv.setVisibility(View.GONE);
			}
			if (StringUtils.isNotBlank(itemRow.getLink())) {
				linkTv.setText(TranslationHelper.getInstance(context).getString(R.string.translation_website));
				// The URL goes in the tag because the visible text is the translated website
				// label, not the address.
				linkTv.setTag(itemRow.getLink());
				linkTv.setOnClickListener(this);
				linkTv.setVisibility(View.VISIBLE);
			} else {
				linkTv.setVisibility(View.GONE);
			}
			// A point's image comes from its category, not from the point itself.
			image.loadImageFrom(itemRow.getCategory().getImageUrl());
		}
	}

	/**
	 * Grey covers the label from 0 to its length, and white runs from there to label plus name
	 * length. For example, a 10-character label and the name " Shops" (6 characters) give grey
	 * over 0–10 and white over 10–16.
	 */
	private void setCategoryName(String categoryName) {
		sb = new SpannableStringBuilder(categoryTranslation);
		sb.setSpan(span, 0, categoryTranslation.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sb.append(categoryName);
		int lenght = categoryName.length() + categoryTranslation.length();
		sb.setSpan(whiteSpan, categoryTranslation.length(), lenght, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		categoryTv.setText(sb);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id, since both links share this one listener.
		switch (view.getId()) {
		case R.id.place_section_item_phone:
			startPhoneIntent(phoneTv.getText().toString());
			break;
		case R.id.place_section_item_link:
			startBrowserIntent((String) linkTv.getTag());
			break;

		default:
			break;
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
	 */
	private void startPhoneIntent(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}
	

	
	private void startBrowserIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (!(url.startsWith("http://")) && !(url.startsWith("https://"))) {
			url = "http://" + url;
		}
		intent.setData(Uri.parse(url));
		
		context.startActivity(intent);
	}
}
