/*
 * Downloads all data for the local database in the background and shows progress in a dialog that
 * cannot be cancelled. The task registers itself with the download helper, which reports a total
 * through onMaxElements and positions through onProgressUpdate(int). Each position is forwarded by
 * publishProgress to the UI thread. When the download ends, the user table's downloaded-data flag
 * records success or failure, and on success the actualizer is told that the start-up update
 * finished.
 */
package adidas.app3.api.asyntask;

import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.ApiDownloadHelper;
import adidas.app3.api.http.ApiException;
import adidas.app3.db.DbInitializer;
import adidas.app3.interfaces.ActivityViewActualizer;
import adidas.app3.interfaces.ApiDownloaderProgressListener;
import adidas.app3.model.LoginUser;
import adidas.app3.model.LoginUserTable;
import adidas.app3.util.Loger;
import adidas.app3.widget.dialog.CustomProgressDialog;

import android.content.Context;
import android.os.AsyncTask;

public class DataActualizerAsyn extends AsyncTask<Void, Integer, Boolean>
		implements ApiDownloaderProgressListener
{

	// obiekt do logowania komunikatów
	public static final Loger				LOG	      = new Loger(
															DataActualizerAsyn.class);

	private LoginUser						user;
	private Context							context;
	private ActivityViewActualizer			actualizer;
	private ApiCommunicator					communicator;
	private ApiDownloadHelper				helper;
	private CustomProgressDialog			progress;
	/**
	 * Total reported by the helper. It is applied to the dialog only on the first progress update,
	 * so it must be reported before the first position arrives, or the dialog keeps its earlier
	 * maximum.
	 */
	private int								maxElements	= 0;
	private boolean							init	  = false;

	public DataActualizerAsyn(Context context,
			ActivityViewActualizer actualizer, LoginUser user)
	{
		this.context = context;
		this.user = user;
		this.actualizer = actualizer;
		communicator = ApiCommunicator.getInstance(context);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		init = false;
		helper = ApiDownloadHelper.getInstance(context, communicator,
				DbInitializer.getInstance(context), this);
		// Registers this task so the helper's onMaxElements and onProgressUpdate callbacks reach
		// it.
		helper.setListener(this);
		progress = new CustomProgressDialog(context);
		progress.setCancelable(false);
		progress.show();
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			
			String token = user.getToken();
			String lang = user.getLanguage();
			helper.downloadAllDataForDataBase(token, lang);
			
			// Set only after downloadAllDataForDataBase returns without an ApiException.
			LoginUserTable.getInstance().setDownloadedData(true);
		}
		catch (ApiException e)
		{
			LoginUserTable.getInstance().setDownloadedData(false);
			LOG.e("Błąd podczas łączenia z API: ", e);
			return false;
		}
		
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		if (!init)
		{
			progress.setMax(maxElements);
			init = true;
		}
		progress.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean value)
	{
		super.onPostExecute(value);
		// On failure the actualizer is not called; the dialog is dismissed below in both cases.
		if (value && null != actualizer)
		{
			actualizer.onDataUpdateOnStartFinish();
		}
		progress.dismiss();
		
	}

	@Override
	public void onProgressUpdate(int position)
	{
		// publishProgress hands the position to onProgressUpdate(Integer...) on the UI thread,
		// where the dialog is updated.
		publishProgress(position);

	}

	@Override
	public void onMaxElements(int max)
	{
		maxElements = max;

	}

}
