/*
 * Keeps the GCM registration id in the private preferences file "gcm" under "registration_id".
 * register asks GoogleCloudMessaging for an id off the main thread and stores it on the main
 * thread only when one comes back. A failure is logged, nothing is stored, and getRegistrationId
 * keeps returning "".
 */
package adidas.app3.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import adidas.app3.util.Loger;

/**
 * Push registration: the registration id is kept in shared preferences across starts, and
 * register asks GCM for one in the background when none is stored.
 */
public class GCMUtil {

	private static final String PREFS = "gcm";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String SENDER_ID = "event-push";
	private static final Loger LOG = new Loger(GCMUtil.class);

	private final Context context;

	public GCMUtil(Context context) {
		// The application context is kept, so the background task started by register does not
		// hold on to an activity.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	/**
	 * "" when no id is stored.
	 */
	public String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public void register(Context context) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return GoogleCloudMessaging.getInstance(GCMUtil.this.context).register(SENDER_ID);
				} catch (IOException e) {
					LOG.e(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String regId) {
				if (regId != null) {
					// apply writes the change to disk in the background without blocking the main
					// thread.
					prefs(GCMUtil.this.context).edit().putString(PROPERTY_REG_ID, regId).apply();
				}
			}
		}.execute();
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
