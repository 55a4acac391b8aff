/*
 * Full-screen pager over the place items of one section, opened at a chosen position. It extends
 * MainActivity but returns false from useSuper, so the base layout, fragment manager and login
 * setup are skipped. The section id and start position come from intent extras and the items from
 * PlaceItemTable. A back press or a header back tap closes the activity.
 */
package adidas.app3.activity;

import adidas.app3.R;
import adidas.app3.adapter.PlaceItemAdapter;
import adidas.app3.model.PlaceItemTable;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import pl.quanenex.android.db.model.DatabaseRow;

public class PlacePagerActivity extends MainActivity {

	public static final String SELECTED_PLACE_POSITION = "selected_place_position";

	private ViewPager placeItemViewPager;
	private PlaceItemAdapter placeItemAdapter;
	private int selectedPlacePosition;
	private String sectionID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// registerViews needs this layout, and onUnpackBundle must run before loadData, which uses
		// sectionID and selectedPlacePosition.
		setContentView(R.layout.place_pager_activity);
		registerViews();
		onUnpackBundle(getIntent().getExtras());
		loadData();
	}
	
	@Override
	protected boolean useSuper() {
		return false;
	}
	
	private void loadData() {
		DatabaseRow[] data = PlaceItemTable.getInstance().getPlaceItemsForPlaceSectionId(sectionID);
		placeItemAdapter = new PlaceItemAdapter(getSupportFragmentManager(), Arrays.asList(data));
		placeItemViewPager.setAdapter(placeItemAdapter);
		// Called after setAdapter so the pager has pages; position 2 opens the third item.
		placeItemViewPager.setCurrentItem(selectedPlacePosition);
	}


	protected void registerViews() {
		placeItemViewPager = (ViewPager) findViewById(R.id.place_item_view_pager);
		headerButton = findViewById(R.id.header_back_bt);
		headerBackButtonTv = (TextView) findViewById(R.id.header_back_bt_tv);
		headerButton.setOnClickListener(this);
		headerButton.setVisibility(View.GONE);
	}



	protected void onUnpackBundle(Bundle bundle) {
		// Missing keys leave the position at 0 and sectionID null.
		if(bundle.containsKey(SELECTED_PLACE_POSITION)) {
			selectedPlacePosition = bundle.getInt(SELECTED_PLACE_POSITION, 0);
		}
		if (bundle.containsKey("extra_string_key")) {
			sectionID = bundle.getString("extra_string_key",
					"");
		}
	}

	@Override
	public void onBackPressed() {
		// Closes directly instead of running MainActivity's screen-based back logic, which uses a
		// fragment manager that is not created when useSuper returns false.
		finish();
	}

	@Override
	public void setHeaderButton(String text) {
		if(headerButton != null && headerButton.getVisibility() ==  View.GONE) {
			headerButton.setVisibility(View.VISIBLE);
			// The pages set it while the pager measures them, after the header was laid out.
			headerButton.post(new Runnable() {
				@Override
				public void run() {
					headerButton.requestLayout();
				}
			});
		}
		headerBackButtonTv.setText(text);
	}
	
	@Override
	protected void headerBackButtonAction() {
		onBackPressed();
	}
}
