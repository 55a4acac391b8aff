/*
 * Loads the base data for a chosen language in the background while a downloading dialog is shown.
 * The language key is saved on the user first, then media URLs and string translations are
 * fetched, the translation helper is re-initialised and the welcome section table is updated, all
 * with the user's language and token. The result is true only if no ApiException occurred, and it
 * is passed to the listener after the dialog is dismissed.
 */
package adidas.app3.api.asyntask;

import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.http.ApiException;
import adidas.app3.interfaces.BaseDataAsynListener;
import adidas.app3.model.LoginUser;
import adidas.app3.model.TranslationHelper;
import adidas.app3.model.WelcomeSectionTable;
import adidas.app3.model.selectable.Lang;
import adidas.app3.util.Loger;
import adidas.app3.widget.dialog.DownloadingDialogCreator;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class BaseDataAsyn extends AsyncTask<Void, Void, Boolean>
{

	// obiekt do logowania komunikatów
	public static final Loger					LOG	  = new Loger(
															BaseDataAsyn.class);

	private ProgressDialog						dialog;
	private Context								context;
	private LoginUser							user;
	private TranslationHelper					helper;
	private ApiCommunicator						communicator;
	private BaseDataAsynListener				listener;
	private Lang								lang;

	public BaseDataAsyn(Context context, LoginUser user,
			BaseDataAsynListener listener, Lang lang)
	{
		this.context = context;
		this.user = user;
		helper = TranslationHelper.getInstance(context);
		communicator = ApiCommunicator.getInstance(context);
		this.listener = listener;
		this.lang = lang;
	}

	@Override
	protected void onPreExecute()
	{
		// Runs on the UI thread before doInBackground, so the dialog exists by the time
		// onPostExecute dismisses it.
		dialog = DownloadingDialogCreator.createAndShowDialog(context, helper);
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			String shorLang = lang.getLangShortKey();
			
			// Saved before any request, because the calls below read the language back through
			// user.getLanguage().
			user.setValue(LoginUser.LANG, shorLang);
			user.save();
			
			communicator.getMediaUrls();

			communicator.getStringTranslation(user.getLanguage(),
					user.getToken());

			helper.init();

			// pobranie sekcji powitalnej i jej wszystkich elementów
			communicator.updateDataBaseTable(WelcomeSectionTable.getInstance(),
					user.getLanguage(), user.getToken(), true);
			return true;
		}
		catch (ApiException e)
		{
			// Only ApiException is turned into false; any other exception is not caught here.
			LOG.e("Błąd podczas łączenia z API: ", e);
			return false;

		}

	}

	@Override
	protected void onPostExecute(Boolean value)
	{
		dialog.dismiss();
		if (null != listener)
		{
			listener.onBaseDataAsynFinish(value);
		}
	}

}
