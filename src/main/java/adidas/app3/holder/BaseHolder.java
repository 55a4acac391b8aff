/*
 * Each holder keeps the context it was given for use by its subclasses while binding rows.
 */
package adidas.app3.holder;

import android.content.Context;

/**
 * Base of the list row holders: keeps the context and binds one item to the row's views.
 */
public abstract class BaseHolder<T> {
	protected Context	context;

	public BaseHolder(Context context) {
		this.context = context;
	}

	/**
	 * Shows item, the row at position of the list, in the views found by the holder's setViews.
	 */
	public abstract void setValue(T item, int position);
}
