/*
 * Shows one day of one event's schedule as a list page, with a day and month-year header and
 * left/right arrows that move a ViewPager between day pages. The bundle supplies the event id, the
 * date and a position code. The date fills the headers, the id and date select the rows, and the
 * position code decides which arrows show once data arrives. The fragment listens to both the
 * arrows and the list adapter's buttons, so arrows and row buttons go through one onClick switch.
 * Row actions open other screens through viewActualizer, using ids taken from the row's EventItem.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.adapter.EventSectionItemAdapter;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.EventItem;
import adidas.app3.model.EventItemTable;
import adidas.app3.util.ColorUtils;
import adidas.app3.util.DateUtil;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class EventSectionItemFragment extends BaseFragment implements View.OnClickListener {
    public static final String EVENT_SECTION_ITEM_FRAMENT_DATE_BUNDLE_KEY = "bundle_date";
    public static final String EVENT_SECTION_ITEM_FRAMENT_EVENT_ID_KEY = "bundle_event_id";
    public static final String ADAPTER_ITEM_FRAGMENT_POSITION_BUNDLE_KEY = "bundle_position";


    /**
     * Position codes read from the bundle. updateHeaderArrows maps LEFT to the right arrow only,
     * RIGHT to the left arrow only, MIDDLE to both, and ONE_ELEMENT or any other value to neither.
     */
    public static final int LEFT_FRAGMENT = 22;
    public static final int RIGHT_FRAGMENT = 23;
    public static final int MIDDLE_FRAGMENT = 24;
    public static final int ONE_ELEMENT = 25;
    /**
     * Stays LEFT_FRAGMENT when the bundle carries no position, so only the right arrow shows.
     */
    protected int currentFragmentPosition = LEFT_FRAGMENT;
    protected TextView firstHeader;
    protected TextView secoundHeader;
    protected ListView listView;
    private String eventId;
    private String eventDate;
    protected DatabaseRow loadedData[];
    protected View leftArrow;
    protected View rightArrow;
    private ViewPager mViewPager;

    /**
     * The pager the arrows page until a click finds the one that shows this page.
     */
    public void setmViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    @Override
    protected boolean refreshData() {
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.event_section_item;
    }

    @Override
    protected void registerViews(View view, Bundle savedInstanceState) {
        firstHeader = (TextView) view.findViewById(R.id.event_section_item_first_header);
        secoundHeader = (TextView) view.findViewById(R.id.event_section_item_secound_header);
        listView = (ListView) view.findViewById(R.id.event_section_item_list_view);

        leftArrow = view.findViewById(R.id.event_section_item_left_arrow);
        rightArrow = view.findViewById(R.id.event_section_item_right_arrow);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        // setText reads eventDate, so the date must already have been unpacked from the bundle
        // before the views are registered.
        setText();
    }

    protected void setText() {
        firstHeader.setText(DateUtil.getDayFromString(eventDate));
        secoundHeader.setText(DateUtil.getMonthAndYearFromString(eventDate));
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] data) {
        loadedData = data;
        // The fragment passes itself as the adapter's click listener, which is how row buttons
        // reach onClick with their EventItem in the view tag. The second color is the main
        // background color run through changeColorBrightness with a factor of 0.6.
        listView.setAdapter(new EventSectionItemAdapter(context, loadedData, getMainBgColor(), ColorUtils.changeColorBrightness(getMainBgColor(), 0.6f), this));
        // Arrow visibility is set only here, after data arrives, so until then the arrows keep
        // whatever visibility they already had.
        updateHeaderArrows();
    }

    public void updateHeaderArrows() {
        if (currentFragmentPosition == LEFT_FRAGMENT) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (currentFragmentPosition == RIGHT_FRAGMENT) {
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.VISIBLE);
        } else if (currentFragmentPosition == MIDDLE_FRAGMENT) {
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        }
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        // The last argument is an SQLite datetime() expression over the date column; for a column
        // named date it reads "datetime(date)".
        return EventItemTable.getInstance().getEventsForDateAndId(eventId, eventDate, "datetime(" + EventItem.DATE.getName() + ")");
    }

    @Override
    protected void onUnpackBundle(Bundle bundle) {
        // Each key is optional. A missing key leaves its field as it was, which for the position
        // is LEFT_FRAGMENT.
        if (bundle.containsKey(EVENT_SECTION_ITEM_FRAMENT_EVENT_ID_KEY)) {
            eventId = bundle.getString(EVENT_SECTION_ITEM_FRAMENT_EVENT_ID_KEY);
        }
        if (bundle.containsKey(EVENT_SECTION_ITEM_FRAMENT_DATE_BUNDLE_KEY)) {
            eventDate = bundle.getString(EVENT_SECTION_ITEM_FRAMENT_DATE_BUNDLE_KEY);
        }
        if (bundle.containsKey(ADAPTER_ITEM_FRAGMENT_POSITION_BUNDLE_KEY)) {
            currentFragmentPosition = bundle.getInt(ADAPTER_ITEM_FRAGMENT_POSITION_BUNDLE_KEY);
        }
    }

    @Override
    public void onClick(View view) {
        // A page restored after a return, or made by an adapter that hands no pager on, sits in
        // the pager that shows it now.
        if (getView() != null && getView().getParent() instanceof ViewPager) {
            mViewPager = (ViewPager) getView().getParent();
        }
        // Arrow ids page the pager. The three row-button ids expect the clicked view's tag to hold
        // an EventItem, and the cast fails on any other tag.
        switch (view.getId()) {
            case R.id.event_section_item_right_arrow:
                navigateRight();
                break;
            case R.id.event_section_item_left_arrow:
                navigateLeft();
                break;
            case R.id.event_section_single_item_more_info_tv:
                moreInfoClick((EventItem) view.getTag());
                break;
            case R.id.event_section_single_item_detailed_timing_tv:
                detailedTimingClick((EventItem) view.getTag());
                break;
            case R.id.event_section_single_item_see_location_tv:
                seeLocationClick((EventItem) view.getTag());
                break;
            default:
                break;
        }
    }

    private void navigateRight() {
        // With no pager known, a right-arrow click does nothing.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    private void navigateLeft() {
        // On the first page (item 0) the target would be -1, so the click is ignored.
        if(mViewPager != null && mViewPager.getCurrentItem() - 1 >= 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    private void seeLocationClick(EventItem eventItem) {
        Bundle bundle = new Bundle();
        // Opens the place screen with the row's place id under extra_string_key.
        bundle.putString("extra_string_key", eventItem.getValueString(EventItem.PLACEITEM_ID));
        viewActualizer.onFragmentChange(MenuFragment.PLACE_ITEM_FRAGMENT, bundle);
    }

    private void moreInfoClick(EventItem eventItem) {
        Bundle bundle = new Bundle();
        // Passes the event id under the same extra_string_key that EventSectionItemSimpleFragment
        // reads, together with this page's background color.
        bundle.putString("extra_string_key", eventItem.getValueString(EventItem.ID));
        bundle.putInt("extra_color_bg", getMainBgColor());
        viewActualizer.onFragmentChange(MenuFragment.EVENT_ITEM_SIMPLE, bundle);
    }

    private void detailedTimingClick(EventItem eventItem) {
        Bundle bundle = new Bundle();
        // Sends the same id and color as moreInfoClick, plus the event name under sub_event_title
        // for the sub-event screen.
        bundle.putString("extra_string_key", eventItem.getValueString(EventItem.ID));
        bundle.putInt("extra_color_bg", getMainBgColor());
        bundle.putString("sub_event_title", eventItem.getValueString(EventItem.NAME));
        viewActualizer.onFragmentChange(MenuFragment.SUB_EVENT, bundle);

    }

}
