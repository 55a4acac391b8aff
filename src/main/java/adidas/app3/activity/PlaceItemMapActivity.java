/*
 * Shows one place on a map fragment, using latitude and longitude strings taken from the intent.
 * It also sets up a translated back button and a create-route button whose background color comes
 * from the intent. The route is drawn when that button is tapped or, when show_route is true, on
 * the first location update that arrives with a known own location, after which the listener is
 * removed. Extras are read before the views are set up because setViews passes them to the
 * fragment.
 */
package adidas.app3.activity;

import adidas.app3.R;
import adidas.app3.fragments.PlaceItemMapFragment;
import adidas.app3.model.TranslationHelper;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

public class PlaceItemMapActivity extends FragmentActivity implements View.OnClickListener, GoogleMap.OnMyLocationChangeListener {
	public static final String PLACE_ITEM_LAT_BUNDLE_KEY = "place_item_lat";
	public static final String PLACE_ITEM_LNG_BUNDLE_KEY = "place_item_lng";
	public static final String PLACE_ITEM_SHOW_ROUTE = "show_route";
	public static final String PLACE_ITEM_BUTTON_COLOR = "button_color";
	private String latPosition;
	private String lngPosition;
	private PlaceItemMapFragment mapFragment;
	/**
	 * Stays 0 when the extra is missing, which as an ARGB color is fully transparent.
	 */
	private int buttonColor;
	
	private boolean showRoute = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_map_activity);
		getExtras();
		setViews();

	}
	private void setViews(){
		mapFragment = (PlaceItemMapFragment) getSupportFragmentManager().findFragmentById(R.id.place_map);
		mapFragment.setMapEnable(true);
		mapFragment.setFragmentsCord(latPosition,lngPosition);
		if(showRoute) {
			mapFragment.setOnMyLocationChangeListener(this);
		}
		TextView tv = (TextView) findViewById(R.id.header_back_bt_tv);
		tv.setText(TranslationHelper.getInstance(this).getString(R.string.translation_back));
		findViewById(R.id.header_back_bt).setOnClickListener(this);
		TextView createRoute = (TextView) findViewById(R.id.place_item_create_route);
		createRoute.setText(TranslationHelper.getInstance(this).getString(R.string.translation_create_route));
		createRoute.setBackgroundColor(buttonColor);
		createRoute.setOnClickListener(this);
	}

	/**
	 * Each key is read only if it is present. Missing keys, or a null extras bundle, leave null
	 * coordinates, color 0 and showRoute false.
	 */
	private void getExtras(){
		Bundle b = getIntent().getExtras();
		if(b!=null){
			if(b.containsKey(PLACE_ITEM_LAT_BUNDLE_KEY)){
				latPosition = b.getString(PLACE_ITEM_LAT_BUNDLE_KEY);
			}
			if(b.containsKey(PLACE_ITEM_LNG_BUNDLE_KEY)){
				lngPosition = b.getString(PLACE_ITEM_LNG_BUNDLE_KEY);
			}
			if(b.containsKey(PLACE_ITEM_BUTTON_COLOR)) {
				buttonColor = b.getInt(PLACE_ITEM_BUTTON_COLOR);				
			}
			if(b.containsKey(PLACE_ITEM_SHOW_ROUTE)) {
				showRoute = b.getBoolean(PLACE_ITEM_SHOW_ROUTE);
			}
		}
	}

	private void displayShowRoute() {
		 mapFragment.displayShowRoute();
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.header_back_bt)  {
			onBackPressed();
		} else if(id == R.id.place_item_create_route) {
			displayShowRoute();
		} 
	}
	@Override
	public void onMyLocationChange(Location location) {
		// draw the route once, as soon as the first location fix arrives
		if(location != null && mapFragment.getGoogleMap().getMyLocation() != null ) {
			displayShowRoute();
			// Removing the listener after the first draw keeps later location updates from drawing
			// the route again.
			mapFragment.setOnMyLocationChangeListener(null);
		}
	}




}
