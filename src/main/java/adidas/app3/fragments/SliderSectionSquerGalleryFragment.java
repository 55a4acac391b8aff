/*
 * Shows the slider items of one slider section, picked by the fragment's extra string, as a list
 * of square image rows. Tapping a row, the header back button or system back all return to the
 * slider section screen. registerViews registers the fragment with MainActivity as its action
 * listener and turns the close button on. Each exit path turns the close button off again before
 * navigating, and only a tapped row sends its position along.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.adapter.SquerImageAdapter;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.interfaces.ActivityActionListener;
import adidas.app3.interfaces.SquerItemListener;
import adidas.app3.model.SliderItemTable;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import pl.quanenex.android.db.model.DatabaseRow;

public class SliderSectionSquerGalleryFragment extends BaseFragment implements SquerItemListener, ActivityActionListener {

    private SquerImageAdapter sliderSectionSquerAdapter;
    private ListView lv;
    private MainActivity activity;

    @Override
    protected boolean refreshData() {
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.list_view;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
        activity.setActivityActionListener(this);
        activity.showCloseButton(true);
        lv = (ListView) content.findViewById(R.id.list_view);
        DatabaseRow[] items = SliderItemTable.getInstance().getSliderItemForSliderSection(getExtraString());
        sliderSectionSquerAdapter = new SquerImageAdapter(context, R.layout.gallery_section_image_item, items, this);
        lv.setAdapter(sliderSectionSquerAdapter);

    }

    @Override
    public void onSquerItemClicked(View view, DatabaseRow data, int position) {
        goToSliderSectionFragment(position);
    }

    /**
     * Integer rather than int so null can mean "no position": back exits pass only the section id,
     * while a tapped row, e.g. position 3, also adds slider_section_position = 3.
     */
    public void goToSliderSectionFragment(Integer position) {
        Bundle b = new Bundle();
        b.putString("extra_string_key", getExtraString());
        if (position != null)
            b.putInt("slider_section_position", position);
        viewActualizer.onFragmentChange(MenuFragment.SLIDER_SECTION, b, false);
    }

    @Override
    public boolean activityOnClick(View v, int id) {
        switch (id) {
            case R.id.header_back_bt:
                activity.showCloseButton(false);
                goToSliderSectionFragment(null);
                return true;
            default:
                return false;
        }

    }

    @Override
    public boolean onBackPress() {
        activity.showCloseButton(false);
        goToSliderSectionFragment(null);
        return true;
    }

    @Override
    public void onReturnToMainScreen() {
        activity.showCloseButton(false);
    }
}
