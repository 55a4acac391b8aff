/*
 * Lets a user ask for passcode recovery: pick an event from a list fetched from the API, type an
 * email, and send both. The base fragment's load path refreshes the media URLs and the main table
 * in doInBackground, then shows the main image from the first row. Tapping the event label runs
 * GetListOfEvents, which fetches the events and opens a chooser dialog; the chosen row comes back
 * through onSelectSelectableRow into selectedEvent. The send button starts RecoverPasscodeAsyn
 * with the email and event id, and its outcome arrives through onSuccessSend or onErrorSend.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.asyntask.RecoverPasscodeAsyn;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.interfaces.OnStatusListener;
import adidas.app3.interfaces.SelectableRowListener;
import adidas.app3.model.Main;
import adidas.app3.model.MainTable;
import adidas.app3.model.selectable.Event;
import adidas.app3.model.selectable.SelectableRow;
import adidas.app3.util.Loger;
import adidas.app3.util.StringUtils;
import adidas.app3.widget.dialog.DialogChooser;
import adidas.app3.widget.image.LoadingImage;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class PasscodeRecover extends BaseFragment implements View.OnClickListener, SelectableRowListener, OnStatusListener {

    public static final Loger LOG = new Loger(PasscodeRecover.class);

    private EditText email;
    private TextView eventName;
    private LoadingImage image;
    /**
     * Both task fields are kept so a new task starts only when none exists or the last one has
     * finished, so repeated taps do not start parallel runs. An AsyncTask instance can execute
     * only once, so a fresh one is created each time.
     */
    private GetListOfEvents eventsAsyn;
    private RecoverPasscodeAsyn recoverAsyn;
    private Event selectedEvent;

    @Override
    protected int layoutId() {
        return R.layout.password_recover;
    }

    @Override
    protected void registerViews(View content, Bundle saved) {
        this.email = (EditText) content.findViewById(R.id.passcode_revocer_email);
        this.eventName = (TextView) content.findViewById(R.id.passcode_revocer_choose_event);
        this.image = (LoadingImage) content.findViewById(R.id.password_recover_image);
        this.eventName.setOnClickListener(this);
        content.findViewById(R.id.passcode_revocer_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.passcode_revocer_choose_event:
            startChooseEventAsyncTask();
            break;
        case R.id.passcode_revocer_send:
            startRecoverAsyncTask();
            break;
        default:
            break;
        }
    }

    private void startChooseEventAsyncTask() {
        if (eventsAsyn == null || eventsAsyn.getStatus() == AsyncTask.Status.FINISHED) {
            eventsAsyn = new GetListOfEvents();
            eventsAsyn.execute();
        }
    }

    private void startRecoverAsyncTask() {
        // Nothing is sent until an event has been chosen; the email text is passed as typed, with
        // no check here.
        if (this.selectedEvent != null) {
            if (this.recoverAsyn == null || this.recoverAsyn.getStatus() == AsyncTask.Status.FINISHED) {
                String emailAdress = email.getText().toString();
                recoverAsyn = new RecoverPasscodeAsyn(context, this, emailAdress, this.selectedEvent.getValueString(Event.ID));
                recoverAsyn.execute();
            }
        }
    }

    @Override
    protected boolean showHeaderButton() {
        return true;
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return MainTable.getInstance().findAll();
    }

    @Override
    protected void doInBackground() throws ApiException {
        ApiCommunicator.getInstance(context).getMediaUrls();
        ApiCommunicator.getInstance(context).updateDataBaseTable(MainTable.getInstance(), getString(R.string.base_url) + "api/fetch/model/Main", true);
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] rows) {
        if (rows != null && rows.length > 0) {
            // Only the first main row is used; with a null or empty result the image is left
            // unchanged.
            this.image.loadImageFrom(StringUtils.removeHashFromUrl(rows[0].getValueString(Main.IMAGE)));
        }
    }

    @Override
    public void onSelectSelectableRow(SelectableRow row) {
        // Stores the chosen event for the send step and shows its name on the label.
        this.selectedEvent = (Event) row;
        this.eventName.setText(this.selectedEvent.getName());
    }

    @Override
    public void onSuccessSend(String message) {
        // Success and error messages are both shown as a short toast.
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorSend(String message) {
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An inner, non-static task, so it can use the fragment's context and pass
     * PasscodeRecover.this to the chooser as the selection listener.
     */
    class GetListOfEvents extends AsyncTask<Void, Void, List<Event>> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread before the fetch, and onPostExecute
            // dismisses it.
            this.dialog = ProgressDialog.show(context, getString(R.string.please_wait), getString(R.string.downloading));
        }

        @Override
        protected List<Event> doInBackground(Void... params) {
            List<Event> list = null;
            try {
                // An ApiException is logged and turns into a null result.
                list = ApiCommunicator.getInstance(context).getSimpleEvents();
            } catch (ApiException e) {
                LOG.e("Błąd podczas łączenia z API: ", e);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List events) {
            this.dialog.dismiss();
            super.onPostExecute(events);
            // The chooser opens only for a non-empty list; for null or empty, only the progress
            // dialog is dismissed.
            if (events != null && !events.isEmpty()) {
                new DialogChooser(context, PasscodeRecover.this, events).show();
            }
        }

    }

}
