/*
 * Posts the rating answers held in a SparseArray, with id, language and token, to the API in the
 * background under a progress dialog that can be cancelled. On success it shows the sent toast and
 * tells the rate fragment that the form was sent and to refresh. On failure it shows the error
 * toast and leaves the fragment unchanged.
 */
package adidas.app3.api.asyntask;

import adidas.app3.R;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.RateFragment;
import adidas.app3.model.TranslationHelper;
import adidas.app3.util.Loger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.widget.Toast;

public class SendRateAsyncTask extends AsyncTask<Void, Integer, Boolean> implements DialogInterface.OnCancelListener
{
	public static final Loger LOG = new Loger(SendRateAsyncTask.class);
	private Context context;
	private String lang;
	private SparseArray<Integer> rateItems;
	private ApiCommunicator communicator;
	private String token;
	private String id;
	
	private TranslationHelper translationHelper;
	/**
	 * Must be non-null whenever the post succeeds, because onPostExecute calls it without a check.
	 */
	private RateFragment mRateFragment;
	
	private ProgressDialog progress;
	

	public SendRateAsyncTask(Context ctx, String ln,
			SparseArray<Integer> rateItems, String token, String id,
			RateFragment rateFragment) {
		context = ctx;
		lang = ln;
		this.rateItems = rateItems;
		this.token = token;
		this.id = id;

		communicator = ApiCommunicator.getInstance(context);
		translationHelper = TranslationHelper.getInstance(context);
		mRateFragment = rateFragment;
		
		progress = new ProgressDialog(context);
		// The back key can cancel the dialog, which triggers onCancel below.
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
			return communicator.postRate(rateItems, id, lang, token);
		}
		catch (ApiException e)
		{
			LOG.e("Błąd podczas łączenia z API(wysyłanie ocen (rate section)): ", e);
		}
		// Reached only after an ApiException.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean sent)
	{
		super.onPostExecute(sent);
		progress.dismiss();
		if (sent)
		{
			Toast.makeText(context,  translationHelper.getString(R.string.translation_feedback_form_sent),
					Toast.LENGTH_LONG).show();
			mRateFragment.setRateFormSent();
			mRateFragment.refresh();
		}
		else{
			Toast.makeText(context,  translationHelper.getString(R.string.translation_form_send_error),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// cancel(true) stops onPostExecute from running, so neither a toast nor a fragment update
		// happens.
		cancel(true);
		
	}
}
