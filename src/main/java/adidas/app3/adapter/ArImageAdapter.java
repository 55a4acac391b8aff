/*
 * RecyclerView adapter that shows a list of ArImage items, each in a single_create_camera_image
 * row bound by ArImageViewHolder. Every row shares the one background bitmap and the one click
 * listener given at construction. setData replaces the item list and has the view rebind every
 * row.
 */
package adidas.app3.adapter;

import adidas.app3.R;
import adidas.app3.model.ArImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArImageAdapter extends RecyclerView.Adapter<ArImageViewHolder> {

    /**
     * Whatever list this initializer creates, the constructor replaces it with its own copy.
     */
    List<ArImage> list = new ArrayList<ArImage>();

    Context context;

    private Bitmap image;

    private ArImageViewHolder.ArImageOnClickListener listener;

    public ArImageAdapter(Context context,
                             List<ArImage> list,
                             Bitmap background,
                             ArImageViewHolder.ArImageOnClickListener listener) {
        // A copy of the caller's list, so setData's clear never empties the caller's list.
        this.list = new ArrayList<ArImage>(list);
        this.context = context;
        image = background;
        this.listener = listener;
    }

    @Override
    public ArImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder gets the adapter's stored context, while inflation uses the parent's;
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ArImageViewHolder(context, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_create_camera_image, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ArImageViewHolder holder, int position) {
        // Every position gets the same background bitmap; bindToView hides the front image when
        // the item at that position is null.
        holder.bindToView(list.get(position), image);
    }

    /**
     * Clearing first empties the previous list, the adapter's own copy. The adapter then keeps its
     * own copy of data.
     */
    public void setData(@NonNull Collection<ArImage> data) {
        this.list.clear();

        this.list = new ArrayList<ArImage>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
