/*
 * Pager adapter that builds one page per UserImage: a full-size zoomable image loaded from a URL,
 * with the image name over it. When a page becomes primary, its image view is remembered and its
 * inner TouchImageView is handed to the GalleryViewPager. The pager then uses it to decide whether
 * swipes change the page.
 */
package adidas.app3.widget.gallerywidget;

import adidas.app3.R;
import adidas.app3.model.UserImage;
import adidas.app3.widget.textview.FontableTextView;
import adidas.app3.widget.touchview.UrlTouchImageView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

public class UserUrlPagerAdapter extends BaseUserPagerAdapter {

    private List<UserImage> images;

    private UrlTouchImageView currentVisableView;

    public UserUrlPagerAdapter(Context context,
	    List<UserImage> resources) {
	super(context, resources);
	images = resources;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
	super.setPrimaryItem(container, position, object);
	UrlTouchImageView urlTouchImageView = (UrlTouchImageView) ((RelativeLayout) object).findViewById(R.id.url_image_view);
	currentVisableView = urlTouchImageView;
	((GalleryViewPager) container).setmCurrentView(urlTouchImageView.getImageView());

    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
	UserImage userImage = mResources.get(position);
	final RelativeLayout rl = new RelativeLayout(collection.getContext());
	rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	collection.addView(rl);

	UrlTouchImageView iv = new UrlTouchImageView(mContext);
	iv.setId(R.id.url_image_view);
	iv.setUrl(userImage.getValueString(UserImage.IMAGE));
	iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	rl.addView(iv);

	// The header is inflated without a parent and added after the image, so it is drawn on top of
	// the image.
	FontableTextView ftv = (FontableTextView) LayoutInflater.from(collection.getContext()).inflate(R.layout.user_gallery_header, null);
	ftv.setText(userImage.getValueString(UserImage.NAME));
	rl.addView(ftv);
	return rl;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
	collection.removeView((View) view);
    }

    public UrlTouchImageView getCurrentVisableView() {
	return currentVisableView;
    }

    @Override
    public int getCount() {
	return images.size();
    }
}
