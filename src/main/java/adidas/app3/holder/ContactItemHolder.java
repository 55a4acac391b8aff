/*
 * setViews looks up the row's views once, and setValue then binds a ContactItem to them every time
 * the row is reused. Because each value either sets its text and shows its view or hides it, a
 * recycled row never keeps the previous contact's contents. isSet decides whether a value counts
 * as present.
 */
package adidas.app3.holder;

import adidas.app3.R;
import adidas.app3.model.ContactItem;
import adidas.app3.util.StringUtils;
import adidas.app3.widget.image.LoadingImage;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * One contact of contact_section_item: photo, name, title, phone, e-mail and body. Empty values
 * hide their view. Phone numbers and addresses are linked by the layout (autoLink).
 */
public class ContactItemHolder extends BaseHolder<ContactItem> {
	private LoadingImage	image;
	private TextView		nameTv;
	private TextView		titleTv;
	private TextView		phoneTv;
	private TextView		emailTv;
	private TextView		bodyTv;

	public ContactItemHolder(Context context) {
		super(context);
	}

	/**
	 * Must be called before setValue, which uses these fields without checks.
	 */
	public void setViews(View parent) {
		image = (LoadingImage) parent.findViewById(R.id.contact_section_item_image);
		nameTv = (TextView) parent.findViewById(R.id.contact_section_item_name);
		titleTv = (TextView) parent.findViewById(R.id.contact_section_item_title);
		phoneTv = (TextView) parent.findViewById(R.id.contact_section_item_phone);
		emailTv = (TextView) parent.findViewById(R.id.contact_section_item_email);
		bodyTv = (TextView) parent.findViewById(R.id.contact_section_item_body);
	}

	@Override
	public void setValue(ContactItem item, int position) {
		// GONE removes the image's space entirely, so the text moves up for contacts without a
		// photo.
		if (item.isImageSet()) {
			image.setVisibility(View.VISIBLE);
			image.loadImageFrom(item.getImageUrl());
		} else {
			image.setVisibility(View.GONE);
		}
		setText(nameTv, item.getName());
		setText(titleTv, item.getTitle());
		setText(phoneTv, item.getPhone());
		setText(emailTv, item.getEmail());
		if (isSet(item.getBody())) {
			// The body is parsed as HTML, so tags are rendered instead of shown as text.
			bodyTv.setText(Html.fromHtml(item.getBody()));
			bodyTv.setVisibility(View.VISIBLE);
		} else {
			bodyTv.setVisibility(View.GONE);
		}
	}

	private void setText(TextView view, String value) {
		if (isSet(value)) {
			view.setText(value);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * The API stores a missing value as "" or "null".
	 */
	private boolean isSet(String value) {
		// For example, " " and "null" both hide the view, while "0" is shown.
		return StringUtils.isNotBlank(value) && !"null".equals(value);
	}
}
