/*
 * Shows one rating form, made of a header and HTML body from the Rate row and a list of rate items
 * the user scores before sending. Whether the form was sent is kept as a per-section flag in
 * shared preferences, keyed by "RateFormSent" plus the section id. When that flag is set, the list
 * and send button are hidden and a note is shown instead. sendRate requires every item to have a
 * positive rate and a working connection, and runs only one SendRateAsyncTask at a time.
 * setRateFormSent and refresh are public so the flag can be set and the view rebuilt from the
 * cached section.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.adapter.RateItemAdapter;
import adidas.app3.api.asyntask.SendRateAsyncTask;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.Rate;
import adidas.app3.model.RateItem;
import adidas.app3.model.RateItemTable;
import adidas.app3.model.RateTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.widget.dialog.AlertDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class RateFragment extends BaseFragment implements View.OnClickListener {

	private ListView rateListView;
	private TextView rateHeader;
	private TextView rateText;
	private TextView sendRateButton;
	private TextView rateSentTv;
	private RateItemAdapter adapter;
	private Rate section;
	private List<DatabaseRow> adapterData;
	/**
	 * Null until the first send; kept so a second tap cannot start another send while one is
	 * pending or running.
	 */
	private SendRateAsyncTask mSendRateAsyncTask = null;

	@Override
	protected int layoutId() {
		return R.layout.rate_fragment;
	}

	@Override
	protected void registerViews(View content, Bundle savedInstanceState) {
		rateListView = (ListView) content.findViewById(R.id.rate_lv);
		rateHeader = (TextView) content.findViewById(R.id.rate_header);
		rateText = (TextView) content.findViewById(R.id.rate_text);
		rateSentTv = (TextView) content.findViewById(R.id.rate_sent_tv);
		sendRateButton = (TextView) content.findViewById(R.id.rate_send_btn);
		sendRateButton.setText(helper.getString(R.string.translation_send_feedback));
		sendRateButton.setOnClickListener(this);
	}

	@Override
	protected void doInBackground() throws ApiException {
		updateCommonAdidasBaseModel(RateTable.getInstance());
		// The section is read from the table only the first time; later runs reuse it, and the
		// lookup needs at least one matching row.
		if(section==null){
			section = (Rate) AdidasDBUtil.getRowsById(RateTable.getInstance(), getExtraString())[0];
		}
		updateItemBaseModel(RateItemTable.getInstance(), "Rate", section.getId(), "rateitems");
	}

	@Override
	protected DatabaseRow[] getDataBaseItemsToRefresh() {
		return AdidasDBUtil.getRowsById(RateTable.getInstance(), getExtraString());
	}

	@Override
	protected void onDataLoaded(DatabaseRow[] data) {
		// Expects at least one row; refresh passes a one-element array holding the cached section.
		section = (Rate) data[0];
		rateHeader.setText(section.getName());
		rateHeader.setBackgroundColor(section.getBgColor());
		rateText.setText(Html.fromHtml(section.getBody()));

		// A form not yet sent gets the item list and the send button in the section colour.
		if(!getRateFormSent()) {
			sendRateButton.setBackgroundColor(section.getBgColor());
			adapterData = RateItemTable.getInstance().getRateItemsForRateSectionId(section.getId());
			adapter = new RateItemAdapter(context, R.layout.rate_item, adapterData);
			rateListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			sendRateButton.setVisibility(View.GONE);
			rateListView.setVisibility(View.GONE);
			rateSentTv.setText(helper.getString(R.string.translation_rate_is_rated));
			rateSentTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rate_send_btn:
			sendRate();
			break;
		}
	}

	public void setRateFormSent()
	{
	    SharedPreferences sharedPref = context.getSharedPreferences(
	    		getString(R.string.shared_prefs), Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = sharedPref.edit();
	    // The key includes the section id, so sending one form does not mark other rate sections
	    // as sent.
	    edit.putBoolean("RateFormSent" + section.getId(), true);
	    // commit writes synchronously, so the flag is stored before this method returns.
	    edit.commit();
	}

	private boolean getRateFormSent() {
		SharedPreferences sharedPref = context.getSharedPreferences(
			getString(R.string.shared_prefs), Context.MODE_PRIVATE);
		return sharedPref.getBoolean("RateFormSent" + section.getId(), false);
	}

	private void sendRate() {
		if(!getRateFormSent())
		{
			// The capacity comes from the list view's row count.
			SparseArray<Integer> rateItems = new SparseArray<>(rateListView.getCount());
			for (int i = 0; i < adapterData.size(); i++) {
				RateItem item = (RateItem) adapterData.get(i);
				// Maps each item id to its rate; parseInt throws NumberFormatException if an id is
				// not numeric.
				rateItems.put(Integer.parseInt(item.getId()), item.getRate());
				// The first item with a rate of 0 or less shows an alert and stops the send, so
				// nothing is sent until every item is scored.
				if (item.getRate() <= 0) {
					AlertDialog.show(context, helper.getString(R.string.translation_form_rate_categories));
					return;
				}
			}
			if (isInternetConnectionAvailable()) {

				// A task that is PENDING or RUNNING makes the tap do nothing.
				if (mSendRateAsyncTask != null
						&& mSendRateAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
						return;
				}

				mSendRateAsyncTask = new SendRateAsyncTask(context, getLanguage(), rateItems,
						getToken(), section.getId(), this);
				mSendRateAsyncTask.execute((Void) null);
			} else {
				Toast.makeText(context, helper.getString(R.string.translation_feedback_only_online), Toast.LENGTH_LONG).show();
			}
		}
	}

    public void refresh() {
    	if(section != null){
    		// Rebuilds the view from the cached section, so a sent flag set since the last load is
    		// picked up without a database read.
    		DatabaseRow[] data = new DatabaseRow[]{section};
    		this.onDataLoaded(data);
    	}
    }
}
