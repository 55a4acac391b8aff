/*
 * Every screen derives from this class. onAttach binds the context, the translations and the host.
 * onCreateView first sets the header, then gets a view (inflating and registering a new one, or
 * reusing the one from getLastView), and only when the connection check passes does it load the
 * database rows and start a RefreshTask. Subclasses take part through the overridable hooks, and
 * the rows shown last are kept in analizer to decide whether a later reload needs to be shown.
 * doInBackground is the only hook that runs off the main thread.
 */
package adidas.app3.fragments.base;

import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.ApiDataBaseAnalizer;
import adidas.app3.api.http.ApiException;
import adidas.app3.api.http.Http;
import adidas.app3.interfaces.ActivityViewActualizer;
import adidas.app3.interfaces.ListenerException;
import adidas.app3.model.LoginUser;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.NodeTable;
import adidas.app3.model.TranslationHelper;
import adidas.app3.util.Loger;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

/**
 * Base of every screen. onCreateView sets the header button, unpacks the arguments, registers the
 * views and shows the rows already in the database. Unless refreshData() is false, doInBackground()
 * then runs off the main thread, and onPostExecute() reloads the rows and shows them again when they
 * changed. An online-only screen without a connection shows a toast and goes back instead.
 */
public abstract class BaseFragment extends Fragment {

    private static final String EXTRA_STRING_KEY = "extra_string_key";
    private static final String EXTRA_COLOR_BG_KEY = "extra_color_bg";

    /**
     * Built with the runtime class, so log lines name the concrete screen.
     */
    protected final Loger LOG = new Loger(getClass());

    /**
     * Set in onAttach; it is null before the fragment is attached, so everything that reads it
     * runs after attachment.
     */
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Every getStringTranslation, toast text and header text goes through this.
     */
    protected TranslationHelper helper;
    /**
     * The host activity.
     */
    protected ActivityViewActualizer viewActualizer;

    /**
     * Remembers the rows shown last, so a reload after the background refresh can tell whether
     * they changed.
     */
    private ApiDataBaseAnalizer analizer = new ApiDataBaseAnalizer();

    /**
     * The host must implement ActivityViewActualizer, or ListenerException is thrown.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.helper = TranslationHelper.getInstance(context);
        if (context instanceof ActivityViewActualizer) {
            viewActualizer = (ActivityViewActualizer) context;
        } else {
            throw new ListenerException(getActivity(), context.getClass().getSimpleName()
                    + " should implement " + ActivityViewActualizer.class.getSimpleName());
        }
    }

    /**
     * A view kept from getLastView() is shown again as it was: it is neither inflated, registered
     * nor reloaded, only refreshed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The header is set first, so a screen can still change it in registerViews.
        if (showHeaderButton() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setHeaderButton(headerButtonText());
        }

        // The old view is detached from its previous parent first, because a view can have only
        // one parent and adding it to a new container would otherwise fail.
        View view = getLastView();
        boolean reused = view != null;
        if (reused) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            view = inflater.inflate(layoutId(), container, false);
            // Screens read their arguments without a null check, so a screen without arguments
            // is not asked.
            if (getArguments() != null) {
                onUnpackBundle(getArguments());
            }
            registerViews(view, savedInstanceState);
        }

        // This runs after registerViews, so a new view is fully set up even when the screen then
        // leaves for lack of a connection.
        if (isOnlineFragment() && !isInternetConnectionAvailable()) {
            Toast.makeText(context, onlineFragmentNoInternetText(), Toast.LENGTH_LONG).show();
            // Leaving is the host's job; the view is still returned below.
            viewActualizer.onNoInternetConnection();
        } else {
            if (!reused) {
                // Done before onViewCreated, which may need the loaded rows.
                loadDataFromDataBase();
            }
            // This runs for a reused view as well, so showing a kept view again still refreshes it
            // from the API.
            if (refreshData()) {
                // A new task starts every time the view is created; no earlier task is cancelled
                // here.
                new RefreshTask().execute();
            }
        }
        return view;
    }

    private void loadDataFromDataBase() {
        // The same rows are given both to analizer and to the screen, so the later comparison in
        // onPostExecute starts from what is on screen.
        DatabaseRow[] rows = getDataBaseItemsToRefresh();
        if (rows != null) {
            analizer.loadDataToAnalizer(rows);
            onDataLoaded(rows);
        } else {
            onNoDataLoaded();
        }
    }

    /**
     * Runs on the main thread after doInBackground(), also when it failed. Reloads the rows and
     * shows them when checkDataFromApiIfChanged() is false or they differ from the rows shown last.
     */
    protected void onPostExecute() {
        DatabaseRow[] rows = getDataBaseItemsToRefresh();
        // A null result calls onNoDataLoaded every time, whatever checkDataFromApiIfChanged
        // returns.
        if (rows == null) {
            onNoDataLoaded();
        } else if (!checkDataFromApiIfChanged() || analizer.checkIfDataChanged(rows)) {
            onDataLoaded(rows);
        }
    }

    /**
     * Layout inflated for this screen.
     */
    protected abstract int layoutId();

    /**
     * Finds the views of the freshly inflated layout. Runs after onUnpackBundle.
     */
    protected abstract void registerViews(View content, Bundle savedInstanceState);

    /**
     * Reads the arguments; called only when there are any.
     */
    protected void onUnpackBundle(Bundle bundle) {
    }

    /**
     * Rows this screen shows; null (the default) means none, and onNoDataLoaded is called.
     */
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return null;
    }

    /**
     * Shows rows read by getDataBaseItemsToRefresh, which may be an empty array.
     */
    protected void onDataLoaded(DatabaseRow[] rows) {
    }

    protected void onNoDataLoaded() {
    }

    /**
     * Network work of the screen, off the main thread. An ApiException is logged, and the screen
     * keeps the rows of the database.
     */
    protected void doInBackground() throws ApiException {
    }

    /**
     * False skips doInBackground and the reload.
     */
    protected boolean refreshData() {
        return true;
    }

    /**
     * False shows the reloaded rows even when they did not change.
     */
    protected boolean checkDataFromApiIfChanged() {
        return true;
    }

    /**
     * True makes the screen leave with a toast when there is no connection.
     */
    protected boolean isOnlineFragment() {
        return false;
    }

    protected String onlineFragmentNoInternetText() {
        return helper.getString(R.string.translation_no_internet_connection);
    }

    /**
     * False leaves the header button as it is.
     */
    protected boolean showHeaderButton() {
        return true;
    }

    protected String headerButtonText() {
        return helper.getString(R.string.translation_back);
    }

    /**
     * A view to show again instead of inflating the layout, or null.
     */
    protected View getLastView() {
        return null;
    }

    /**
     * The "extra_string_key" argument, usually the id of the row to show; null without it.
     */
    protected String getExtraString() {
        // Safe to call before or without arguments; only a stored string under the key is
        // returned.
        return getArguments() != null ? getArguments().getString(EXTRA_STRING_KEY) : null;
    }

    /**
     * The "extra_color_bg" argument; 0 without it.
     */
    protected int getMainBgColor() {
        // Bundle.getInt also gives 0 when the key is absent, so 0 cannot be told apart from a
        // colour that was never set.
        return getArguments() != null ? getArguments().getInt(EXTRA_COLOR_BG_KEY) : 0;
    }

    protected String getStringTranslation(int stringRes) {
        return helper.getString(stringRes);
    }

    /**
     * The user held by MainActivity, or the stored one where the activity has none (before login
     * or in PlacePagerActivity); null when nobody is logged in.
     */
    protected LoginUser getLoginUser() {
        LoginUser user = null;
        // A host that is not MainActivity skips straight to the table.
        if (getActivity() instanceof MainActivity) {
            user = ((MainActivity) getActivity()).getLoginUser();
        }
        if (user == null) {
            // Also used when MainActivity is present but holds no user yet.
            user = LoginUserTable.getInstance().getLoginUser();
        }
        return user;
    }

    protected String getLanguage() {
        LoginUser user = getLoginUser();
        // With nobody logged in, the API calls below receive a null language and token.
        return user != null ? user.getLanguage() : null;
    }

    protected String getToken() {
        LoginUser user = getLoginUser();
        return user != null ? user.getToken() : null;
    }

    protected boolean isInternetConnectionAvailable() {
        return Http.isOnline(context);
    }

    /**
     * Adds the table's rows from the list of its model, the row class simple name.
     */
    protected void updateCommonAdidasBaseModel(DatabaseTable table) throws ApiException {
        // Runs a blocking network call, so it belongs in doInBackground, not on the main thread.
        ApiCommunicator.getInstance(context).updateDataBaseTable(table, getLanguage(), getToken());
    }

    /**
     * Like updateCommonAdidasBaseModel(table), clearing the table first when delete is true.
     */
    protected void updateCommonAdidasBaseModel(DatabaseTable table, boolean delete) throws ApiException {
        ApiCommunicator.getInstance(context).updateDataBaseTable(table, getLanguage(), getToken(), delete);
    }

    /**
     * Adds the rows related to the object id of model.
     */
    protected void updateItemBaseModel(DatabaseTable table, String model, String id, String related) throws ApiException {
        updateItemBaseModel(table, model, id, related, false);
    }

    /**
     * Like updateItemBaseModel(table, model, id, related); delete clears the whole table first.
     */
    protected void updateItemBaseModel(DatabaseTable table, String model, String id, String related, boolean delete) throws ApiException {
        ApiCommunicator.getInstance(context).updateItemDataBaseTable(table, model, getLanguage(), getToken(), id, related, delete);
    }

    /**
     * Replaces the rows whose column field equals id with the rows related to that id.
     */
    protected void updateItemBaseModelSpecial(DatabaseTable table, String model, String id, String related, String field) throws ApiException {
        ApiCommunicator.getInstance(context).updateItemDataBaseTable(table, model, getLanguage(), getToken(), id, related, field);
    }

    /**
     * Replaces the top-level nodes.
     */
    protected void updateNodesTable() throws ApiException {
        // Always uses the shared NodeTable, whatever table the screen shows.
        ApiCommunicator.getInstance(context).updateNodeDataBaseTable(NodeTable.getInstance(), getLanguage(), getToken());
    }

    /**
     * Runs doInBackground, then onPostExecute when the screen is still shown.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Calls the fragment's hook, not this task's method of the same name.
                BaseFragment.this.doInBackground();
            } catch (ApiException e) {
                // Only ApiException is caught; the rows stay as they are, and onPostExecute still
                // reloads them.
                LOG.e("API refresh failed: ", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The task can finish after the user has left the screen; without this check
            // onPostExecute would touch a detached fragment or a destroyed view.
            if (isAdded() && getView() != null) {
                BaseFragment.this.onPostExecute();
            }
        }
    }
}
