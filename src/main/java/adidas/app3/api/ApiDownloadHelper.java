/*
 * Drives a full download of API data into the database. downloadAllDataForDataBase resets the
 * progress counter and asks the ApiCommunicator for the element list. It reports the list length
 * as the maximum and lets the communicator download from index 0 into the DbInitializer.
 * updateProgress advances and reports the shared counter. getInstance keeps a single instance
 * whose dependencies come from its first call.
 */
package adidas.app3.api;

import adidas.app3.api.http.ApiException;
import adidas.app3.db.DbInitializer;
import adidas.app3.interfaces.ApiDownloaderProgressListener;

import android.content.Context;

import org.json.JSONArray;

public class ApiDownloadHelper {
	private Context context;
	private ApiCommunicator communicator;
	private DbInitializer initializer;
	private ApiDownloaderProgressListener listener;
	private int currentProgress = 0;

	private static ApiDownloadHelper INSTANCE;

	private ApiDownloadHelper(Context context, ApiCommunicator communicator,
			DbInitializer initializer, ApiDownloaderProgressListener listener) {
		this.context = context;
		this.communicator = communicator;
		this.initializer = initializer;
		this.listener = listener;
	}

	public static ApiDownloadHelper getInstance(Context context,
			ApiCommunicator communicator, DbInitializer initializer,
			ApiDownloaderProgressListener listener) {
		// Later calls return the existing instance and ignore their arguments; afterwards only
		// setListener can change the listener.
		if (INSTANCE == null) {
			INSTANCE = new ApiDownloadHelper(context, communicator,
					initializer, listener);
		}
		return INSTANCE;
	}

	/**
	 * Without a listener the counter does not advance either.
	 */
	public void updateProgress() {
		if (listener != null) {
			currentProgress++;
			listener.onProgressUpdate(currentProgress);
		}
	}

	public void downloadAllDataForDataBase(String token, String lang)
			throws ApiException {
		currentProgress = 0;
		JSONArray array = communicator.getAllApiElements(lang, token);
		listener.onMaxElements(array.length());
		communicator.downloadAllData(array, 0, initializer, token, listener);
	}

	public void setListener(ApiDownloaderProgressListener listener) {
		this.listener = listener;
	}

}
