/*
 * instantiateItem builds each page on demand from the URL at its position and adds it to the
 * pager; destroyItem removes it again. The page object handed to the pager is the view itself,
 * which isViewFromObject relies on. setPrimaryItem casts the container, so this adapter works only
 * inside a GalleryViewPager.
 */
package adidas.app3.widget.gallerywidget;

import adidas.app3.widget.touchview.UrlTouchImageView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages through image URLs, one zoomable UrlTouchImageView per page. The page shown last is the
 * current visible view, and the GalleryViewPager's touch checks use its image.
 */
public class UrlPagerAdapter extends PagerAdapter {

    private List<String> urls;

    private Context mContext;

    private UrlTouchImageView currentVisableView;

    public UrlPagerAdapter(Context context, List<String> resources) {
	this.mContext = context;
	this.urls = resources;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
	super.setPrimaryItem(container, position, object);
	// container must be a GalleryViewPager.
	currentVisableView = (UrlTouchImageView) object;
	((GalleryViewPager) container).setmCurrentView(currentVisableView.getImageView());
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
	// Each call creates a new view, so a page is rebuilt and its image loaded again after
	// destroyItem.
	UrlTouchImageView iv = new UrlTouchImageView(mContext);
	iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	iv.setUrl(urls.get(position));
	collection.addView(iv);
	return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	// Holds because instantiateItem returns the view itself as the page's key.
	return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
	collection.removeView((View) view);
    }

    /**
     * Null until the pager has called setPrimaryItem.
     */
    public UrlTouchImageView getCurrentVisableView() {
	return currentVisableView;
    }

    @Override
    public int getCount() {
	return urls.size();
    }
}
