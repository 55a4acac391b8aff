/*
 * Receives a click on an item view with its database row and position.
 */
package adidas.app3.interfaces;

import android.view.View;

import pl.quanenex.android.db.model.DatabaseRow;

public interface SquerItemListener {

	public void onSquerItemClicked(View v, DatabaseRow item, int position);

}
