/*
 * Pager adapter that creates one PlaceItemFragment per place row and gives it only that row's ID.
 */
package adidas.app3.adapter;

import adidas.app3.fragments.PlaceItemFragment;
import adidas.app3.model.PlaceItem;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class PlaceItemAdapter extends FragmentPagerAdapter {

    /**
     * Lista sekcji
     */
    private List<DatabaseRow> places;

    public PlaceItemAdapter(FragmentManager fm, List<DatabaseRow> places){
        super(fm);
        // Keeps the caller's list itself, not a copy, so getCount follows later changes made to
        // it.
        this.places = places;
    }

    @Override
    public Fragment getItem(int i) {
        PlaceItemFragment f = new PlaceItemFragment();
        // Every row must be a PlaceItem, or this cast throws ClassCastException.
        f.setPlaceItemId(((PlaceItem)places.get(i)).getID());
        return f;
    }

    @Override
    public int getCount() {
        return places.size();
    }
}
