/*
 * Pager adapter that shows slider pages from an array of SliderItem rows. instantiateItem inflates
 * each page; its LoadingImage loads the item's image URL and its text views show the header and
 * description. A tap on any image flips the shared isImageCroped flag and calls
 * notifyDataSetChanged. Because getItemPosition always returns POSITION_NONE, every page is then
 * destroyed and rebuilt, so all pages switch together between a cropped image with text and a
 * fitted image without text.
 */
package adidas.app3.adapter;

import adidas.app3.R;
import adidas.app3.model.SliderItem;
import adidas.app3.widget.image.LoadingImage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import pl.quanenex.android.db.model.DatabaseRow;

public class SliderSectionAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Context aplikacji
     */
    private Context context;

    /**
     * Inlflater
     */
    private LayoutInflater inflater;

    /**
     * Wiersze bazy danych
     */
    private DatabaseRow[] rows;

    /**
     * Czy obrazek jest cropowany
     */
    private boolean isImageCroped = true;

    public SliderSectionAdapter(Context context, DatabaseRow[] rows){
        this.context = context;

        this.inflater = LayoutInflater.from(context);

        // Copies the array, so later changes to the caller's array do not change the page count or
        // order; the row objects themselves are shared.
        this.rows = Arrays.copyOf(rows, rows.length);
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // wymusza odtworzenie widokow po notifyDataSetChanged
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned, so removing it undoes that addView.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Matches a page view with the key from instantiateItem, which is the view itself.
        return view.equals(obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup vg = createViewForPosition(container, position);

        // The view was inflated with attachToRoot false, so it has to be added to the container
        // here.
        container.addView(vg);

        return vg;
    }

    public ViewGroup createViewForPosition(ViewGroup parent, int position){
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.slider_section_item, parent, false);

        LoadingImage image = (LoadingImage) vg.findViewById(R.id.slider_section_item_image);

        // Every row must be a SliderItem, or this cast throws ClassCastException.
        SliderItem item = (SliderItem) rows[position];
        setImageView(image, item);

        setTextViews(vg, item);

        return vg;
    }

    private void setTextViews(ViewGroup parent, SliderItem item){
        TextView titleTv = (TextView) parent.findViewById(R.id.slider_section_item_image_header);
        TextView descTv = (TextView) parent.findViewById(R.id.slider_section_item_image_description);

        // In cropped mode the header and description are shown; in fitted mode they are GONE and
        // take no space, leaving room for the whole image.
        if(isImageCroped) {
            titleTv.setVisibility(View.VISIBLE);
            descTv.setVisibility(View.VISIBLE);

            titleTv.setText(item.getHeaderTitle());
            descTv.setText(item.getDesc());
        }
        else{
            titleTv.setVisibility(View.GONE);
            descTv.setVisibility(View.GONE);
        }
    }

    private void setImageView(LoadingImage image, SliderItem item){
        if(isImageCroped){
            image.setFitStyle(ImageView.ScaleType.CENTER_CROP);
        }
        else{
            image.setFitStyle(ImageView.ScaleType.FIT_CENTER);
        }

        image.loadImageFrom(item.getImageUrl());
        // The adapter itself is the listener, so a tap on any page's image toggles the mode.
        image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One flag serves all pages, so a tap on one page changes every page once they are
        // rebuilt.
        isImageCroped = !isImageCroped;
        notifyDataSetChanged();
    }
}
