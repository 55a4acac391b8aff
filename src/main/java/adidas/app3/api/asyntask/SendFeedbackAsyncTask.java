/*
 * Posts a feedback message, with its id, language and token, to the API in the background under a
 * progress dialog the user can cancel. The result decides which translated toast is shown: sent,
 * or send error.
 */
package adidas.app3.api.asyntask;

import adidas.app3.R;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.http.ApiException;
import adidas.app3.model.TranslationHelper;
import adidas.app3.util.Loger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

public class SendFeedbackAsyncTask extends AsyncTask<Void, Integer, Boolean> implements DialogInterface.OnCancelListener
{
	public static final Loger LOG = new Loger(SendFeedbackAsyncTask.class);
	private Context context;
	private String lang;
	private String message;
	private ApiCommunicator communicator;
	private String token;
	private String id;
	private TranslationHelper translationHelper;
	
	private ProgressDialog progress;
	

	public SendFeedbackAsyncTask(Context ctx, String ln, String message, String token, String id)
	{
		
		context = ctx;
		lang = ln;
		this.message = message;
		this.token = token;
		this.id = id;

		communicator = ApiCommunicator.getInstance(context);
		translationHelper = TranslationHelper.getInstance(context);
		
		// The dialog and its cancel listener are set up here; onPreExecute only shows it.
		progress = new ProgressDialog(context);
		progress.setCancelable(true);
		progress.setOnCancelListener(this);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progress.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... voids)
	{
		try
		{
			return communicator.postFeedbackMessage(message, id, lang, token);
		}
		catch (ApiException e)
		{
			LOG.e("Błąd podczas łączenia z API(wysyłanie feedbacku): ", e);
		}
		// Reached only after an ApiException, so an API failure shows the error toast.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean sent)
	{
		super.onPostExecute(sent);
		// Dismissed before the toast, for both outcomes.
		progress.dismiss();
		if (sent)
		{
			Toast.makeText(context,  translationHelper.getString(R.string.translation_feedback_form_sent),
					Toast.LENGTH_LONG).show();
			
		}
		else{
			Toast.makeText(context,  translationHelper.getString(R.string.translation_form_send_error),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// Cancelling the dialog cancels the task with interruption. AsyncTask then calls
		// onCancelled instead of onPostExecute, so no toast is shown.
		cancel(true);
		
	}
}
