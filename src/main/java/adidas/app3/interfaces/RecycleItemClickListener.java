/*
 * Receives a click on a list item view together with its position.
 */
package adidas.app3.interfaces;

import android.view.View;

public interface RecycleItemClickListener {
	public void onItemClick(View v, int position);

}
