/*
 * Holds one row's views: a LoadingImage for the item's file on top of an ImageView for a shared
 * background. bindToView loads the item's FILE value into the front image and keeps the item. A
 * click anywhere on the row passes the kept item to the ArImageOnClickListener given at
 * construction.
 */
package adidas.app3.adapter;

import adidas.app3.R;
import adidas.app3.model.ArImage;
import adidas.app3.widget.image.LoadingImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class ArImageViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    Context context;

    /**
     * Rodzic
     */
    View parent;

    /**
     * Obrazek na wierzchu
     */
    LoadingImage frontImage;

    /**
     * Obrazek w tle
     */
    ImageView backImage;

    ArImage arImage;

    private ArImageOnClickListener iMyViewHolderClicks;

    public ArImageViewHolder(Context context,
                             View itemView,
                             ArImageOnClickListener listener) {
        super(itemView);

        this.context = context;

        this.iMyViewHolderClicks = listener;

        parent = itemView;
        frontImage = (LoadingImage) itemView.findViewById(R.id.front_image);
        backImage = (ImageView) itemView.findViewById(R.id.back_image);

        // The whole row is clickable, not just the front image.
        itemView.setOnClickListener(this);
    }

    public void bindToView(ArImage arImage,
                           Bitmap image) {
        if(arImage != null) {
            frontImage.setVisibility(View.VISIBLE);
            // onClick reports this stored item; this is the only place it is assigned.
            this.arImage = arImage;
            frontImage.loadImageFrom(arImage.getValueString(ArImage.FILE));
        }else {
            frontImage.setVisibility(View.INVISIBLE);
        }

        // A null bitmap leaves backImage showing whatever it held before.
        if(image != null) {
            backImage.setImageBitmap(image);
        }

    }

    /**
     * Receives the row's stored item; that item is null if the row was never bound with a non-null
     * ArImage.
     */
    public interface ArImageOnClickListener {
        void onItemClick(ArImage item);
    }

    @Override
    public void onClick(View view) {
        // With no listener, clicks are ignored.
        if (iMyViewHolderClicks != null) {
            iMyViewHolderClicks.onItemClick(arImage);
        }
    }
}
