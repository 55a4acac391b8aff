/*
 * Asks a directions web service for a route from the map's current location to a given
 * destination, and draws it on the map as a blue geodesic polyline. The request URL is built in
 * onPreExecute from the map's location. The reply is read and parsed in doInBackground, and the
 * first route's encoded overview polyline is decoded into points. onPostExecute draws those
 * points, or shows a translated toast when no points were produced.
 */
package adidas.app3.api.asyntask;

import adidas.app3.R;
import adidas.app3.model.TranslationHelper;
import adidas.app3.util.Loger;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadRouteTask extends AsyncTask<Void, Void, Void>
{
	private static final String TAG = "DownloadRouteTask";
	
	// obiekt do logowania komunikatów
	public static final Loger LOG = new Loger(DownloadRouteTask.class);

	private GoogleMap mMap;
	private String urlString;
	private List<LatLng> routePoints;
	private Polyline routeLine;
	private TranslationHelper translationHelper;
	private Context context;
	private LatLng destination;

	public DownloadRouteTask(GoogleMap map, LatLng destination, Context context)
	{
		mMap = map;
		this.destination = destination;
		this.context = context;
		translationHelper = TranslationHelper.getInstance(context);
	}

	/**
	 * Returns null when the map has no current location yet. Otherwise it joins the base URL from
	 * resources with origin, destination and a sensor=false parameter, each coordinate written as
	 * latitude,longitude.
	 */
	private String getDirectionsApiUrl()
	{
		String url = context.getString(R.string.directions_url) + "?";
		double dLat = destination.latitude;
		double dLng = destination.longitude;
		if (mMap.getMyLocation() == null)
		{
			return null;
		}
		else
		{
			double oLat = mMap.getMyLocation().getLatitude();
			double oLng = mMap.getMyLocation().getLongitude();
			String origin = "origin=" + oLat + "," + oLng;
			String destination = "&destination=" + dLat + "," + dLng;
			String sensor = "&sensor=false";
			Log.d(TAG, "getDirectionsApiUrl: " +url+origin+destination + sensor);
			return url + origin + destination + sensor;
		}
	}

	@Override
	protected void onPreExecute()
	{
		// Built on the UI thread before the background work, because it reads the map's location;
		// doInBackground only uses this string.
		urlString = getDirectionsApiUrl();
	}

	@Override
	protected void onPostExecute(Void result)
	{

		if (routePoints != null)
		{
			PolylineOptions options = new PolylineOptions().width(3).color(
					Color.BLUE).geodesic(true);

			// Each step adds a segment from point i to point i+1. With fewer than two points the
			// loop does not run and the polyline has no points.
			for (int i = 0; i < routePoints.size() - 1; i++)
			{
				LatLng src = routePoints.get(i), dest = routePoints.get(i + 1);
				options.add(
						new LatLng(src.latitude, src.longitude),
						new LatLng(dest.latitude, dest.longitude));

			}
			if(routeLine!=null){
				routeLine.remove();
			}
			routeLine = mMap.addPolyline(options);
		}
		else{
			Log.d(TAG, " routePoints is null");
			Toast.makeText(context, translationHelper.getString(R.string.translation_unable_to_calculate_route), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected Void doInBackground(Void... params)
	{
		StringBuilder response = new StringBuilder();
		try
		{
			// A null URL (no location), a non-200 reply (empty body) or an empty routes array all
			// throw here or below. The catch logs it and routePoints stays null, so onPostExecute shows
			// the toast.
			URL url = new URL(urlString);
			HttpURLConnection httpconn = (HttpURLConnection) url
					.openConnection();
			if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				BufferedReader input = new BufferedReader(
						new InputStreamReader(httpconn.getInputStream()), 8192);
				String strLine = null;
				while ((strLine = input.readLine()) != null)
				{
					response.append(strLine);
				}
				input.close();
			}
			String jsonOutput = response.toString();

			JSONObject jsonObject = new JSONObject(jsonOutput);

			// routesArray contains ALL routes
			JSONArray routesArray = jsonObject.getJSONArray("routes");
			// Grab the first route
			JSONObject route = routesArray.getJSONObject(0);
			JSONObject overviewPolyline = route.getJSONObject("overview_polyline");
			String polyline = overviewPolyline.getString("points");
			routePoints = decodePoly(polyline);
		}

		catch (Exception e)
		{
			LOG.e("Wystąpił błąd podczas tworzenia trasy: ", e);
		}
		return null;
	}

	/**
	 * Decodes the encoded polyline format. Each coordinate is a delta stored in 5-bit chunks, one
	 * per character minus 63, and a chunk value of 0x20 or more means another chunk follows. The
	 * deltas are summed and divided by 1E5 to get degrees. Latitude and longitude alternate, so a
	 * string that ends after a latitude makes charAt throw, and doInBackground catches it.
	 */
	private List<LatLng> decodePoly(String encoded)
	{

		List<LatLng> polyArrayList = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		while (index < len)
		{
			int b, shift = 0, result = 0;
			do
			{
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			}
			while (b >= 0x20);
			// The low bit holds the sign: an odd result gives a negative delta. For example, 'A'
			// gives b = 65 - 63 = 2, so result is 2 and the delta is +1, which is 0.00001 degrees;
			// a result of 1 gives ~0 = -1.
			int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do
			{
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			}
			while (b >= 0x20);
			int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			LatLng position = new LatLng((lat / 1E5), (lng / 1E5));
			polyArrayList.add(position);
		}

		return polyArrayList;
	}
}
