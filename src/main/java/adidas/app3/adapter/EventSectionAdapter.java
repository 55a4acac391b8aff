/*
 * Pager adapter with one EventSectionItemFragment per date page of an event section; the date
 * labels come from EventItemTable for the section id. getItem gives each fragment arguments
 * holding its date, the section id, the background color and a page type, and hands it the
 * ViewPager. The page type depends on getCount, so each fragment knows whether it is the only,
 * last, first or middle page.
 */
package adidas.app3.adapter;

import adidas.app3.fragments.EventSectionItemFragment;
import adidas.app3.model.EventItemTable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class EventSectionAdapter extends FragmentStatePagerAdapter {

    /**
     * Lista dat dla kolejnych stron
     */
    private List<String> labelsForAdapter = new ArrayList<String>();

    /**
     * Id sekcji
     */
    private String eventSectionId;

    /**
     * Kolor tla
     */
    private int colorBg;

    /**
     * Pager
     */
    private ViewPager vp;

    public EventSectionAdapter(FragmentManager fm, String id, int colorMainBg, ViewPager vp) {
        super(fm);
        labelsForAdapter.clear();
        // The list returned for the section id replaces the initial one; labels are read once, so
        // later table changes do not alter the pages.
        labelsForAdapter = EventItemTable.getInstance().getDatePagesForAdapter(id);

        eventSectionId = id;
        colorBg = colorMainBg;
        this.vp = vp;
    }

    @Override
    public Fragment getItem(int i) {
        EventSectionItemFragment fragment = new EventSectionItemFragment();
        // FragmentStatePagerAdapter calls getItem whenever a page needs a new fragment, so the
        // arguments are built fresh each time.
        fragment.setArguments(createBundleToInsert(i));
        fragment.setmViewPager(vp);

        return fragment;
    }

    /**
     * position must be between 0 and getCount() - 1, otherwise labelsForAdapter.get throws
     * IndexOutOfBoundsException.
     */
    public Bundle createBundleToInsert(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_date", labelsForAdapter.get(position));
        bundle.putString("bundle_event_id", eventSectionId);
        bundle.putInt("extra_color_bg", colorBg);
        putPagePosition(bundle, position);
        return bundle;
    }

    // Typ strony: 25 jedyna, 23 ostatnia, 22 pierwsza, 24 srodkowa
    private void putPagePosition(Bundle bundle, int position) {
        int currentFragmentType;
        // The single-page case is checked first, so a lone page 0 is not marked as first; with
        // three pages, positions 0, 1 and 2 get LEFT_FRAGMENT, MIDDLE_FRAGMENT and RIGHT_FRAGMENT.
        if (this.getCount() == 1)
            currentFragmentType = EventSectionItemFragment.ONE_ELEMENT;
        else if (position == this.getCount() - 1)
            currentFragmentType = EventSectionItemFragment.RIGHT_FRAGMENT;
        else if (position == 0)
            currentFragmentType = EventSectionItemFragment.LEFT_FRAGMENT;
        else
            currentFragmentType = EventSectionItemFragment.MIDDLE_FRAGMENT;

        bundle.putInt("bundle_position", currentFragmentType);
    }

    @Override
    public int getCount() {
        return labelsForAdapter.size();
    }
}
