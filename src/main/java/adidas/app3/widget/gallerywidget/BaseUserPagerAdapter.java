/*
 * Shared base for pagers over a list of UserImage. Subclasses read the list and the context
 * through the protected final fields and supply the PagerAdapter methods themselves.
 */
package adidas.app3.widget.gallerywidget;

import adidas.app3.model.UserImage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * Base of the user gallery pager adapters: keeps the context and the pictures to page through.
 */
public abstract class BaseUserPagerAdapter extends PagerAdapter {

    protected final List<UserImage> mResources;
    protected final Context mContext;

    public BaseUserPagerAdapter(Context context, List<UserImage> resources) {
	this.mResources = resources;
	this.mContext = context;
    }
}
