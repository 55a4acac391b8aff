/*
 * Requests passcode recovery for an email and event in the background and maps the API's reply to
 * listener callbacks. doInBackground returns the raw response string, or null on ApiException.
 * onPostExecute hands it to sendStatusToListener, which compares it with the three status
 * constants.
 */
package adidas.app3.api.asyntask;

import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.http.ApiException;
import adidas.app3.interfaces.OnStatusListener;
import adidas.app3.util.Loger;

import android.content.Context;
import android.os.AsyncTask;

public class RecoverPasscodeAsyn extends AsyncTask<Void, Void, String>
{

	/**
	 * Status strings the response is compared to with equals; only EMAIL_RECOVER_OK leads to
	 * success.
	 */
	public static final String	EMAIL_RECOVER_OK	     = "recover_ok";
	public static final String	EMAIL_NOT_FOUND	         = "recover_email_not_found";
	public static final String	EMAIL_NOT_ASSIGNED	     = "recover_email_not_assigned";

	public static final Loger	LOG	                     = new Loger(
																 RecoverPasscodeAsyn.class);

	private Context				context;
	private String				email;
	private String				eventId;
	private OnStatusListener	listener;

	public RecoverPasscodeAsyn(Context context, OnStatusListener listener,
			String email, String eventId)
	{
		this.context = context;
		this.email = email;
		this.eventId = eventId;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params)
	{
		String response = null;
		try
		{
			response = ApiCommunicator.getInstance(context).recoverPasscode(
					email, eventId);

		}
		catch (ApiException e)
		{
			LOG.e("Błąd podczas łączenia z API (odzyskiwanie hasła): ", e);
			
		}
		// Still null here if the call threw.
		return response;
	}

	/**
	 * Any reply other than the three constants, and a null reply from a failed call, both end in
	 * onErrorSend("error"). Nothing is sent when no listener is set.
	 */
	public void sendStatusToListener(String response)
	{
		if (null != listener)
		{
			if (null != response)
			{
				if (response.equals(EMAIL_NOT_ASSIGNED))
				{
					listener.onErrorSend("email not assigned");
				}
				else if (response.equals(EMAIL_NOT_FOUND))
				{
					listener.onErrorSend("email not found");
				}
				else if (response.equals(EMAIL_RECOVER_OK))
				{
					listener.onSuccessSend("password recovered");
				}
				else 
				{
					listener.onErrorSend("error");
				}
			}
			else 
			{
				listener.onErrorSend("error");
			}
		}
	}

	@Override
	protected void onPostExecute(String value)
	{
		super.onPostExecute(value);
		sendStatusToListener(value);
	}
}
