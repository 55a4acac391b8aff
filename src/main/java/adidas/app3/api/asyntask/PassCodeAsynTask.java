/*
 * Checks a passcode against the API in the background and reports login success or failure to the
 * listener on the UI thread.
 */
package adidas.app3.api.asyntask;

import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.http.ApiException;
import adidas.app3.interfaces.ActivityViewActualizer;
import adidas.app3.util.Loger;

import android.content.Context;
import android.os.AsyncTask;

public class PassCodeAsynTask extends AsyncTask<String, Void, Boolean>
{

	public static final Loger						LOG	    = new Loger(
																PassCodeAsynTask.class);

	private Context									context;
	private ActivityViewActualizer					listener;
	private String errorMessage = null;

	public PassCodeAsynTask(Context currentContext,
			ActivityViewActualizer currentListener)
	{
		this.context = currentContext;
		this.listener = currentListener;
	}

	@Override
	protected Boolean doInBackground(String... passcode)
	{
		try
		{
			// Expects the passcode as the first execute argument.
			return ApiCommunicator.getInstance(context).checkPasscode(passcode[0]);
		}
		catch (ApiException e)
		{
			// A message is kept only when the exception carries API response errors; other
			// failures leave errorMessage null.
			if (e.hasRespanseErrors())
			{
				errorMessage = e.getApiRespanseMessage();
				LOG.e(errorMessage, e);
			}
			
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean value)
	{
		super.onPostExecute(value);
		if (null != listener)
		{
			if (value)
			{
				listener.onSuccessLogin();
			}
			else 
			{
				// A false result with no stored message, including a plain false from
				// checkPasscode, uses the callback without a message.
				if ( null != errorMessage)
				{
					listener.onFailedLogin(errorMessage);
				}
				else
				{
					listener.onFailedLogin();
				}
			}
		}
	}
}
