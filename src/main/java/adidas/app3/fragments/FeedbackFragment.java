/*
 * Shows a feedback section, made of a header, an HTML description with clickable links, a text
 * field and a send button, and sends the typed message in a background task. Background work
 * refreshes the feedback table. The row with the id from getExtraString then supplies the title,
 * color, body and section id. The send button is wired only after that row is loaded. Sending
 * checks connectivity first, then that the message is not blank, then that no earlier send task is
 * still running.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.api.asyntask.SendFeedbackAsyncTask;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.Feedback;
import adidas.app3.model.FeedbackTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.util.StringUtils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pl.quanenex.android.db.model.DatabaseRow;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    private TextView header;
    private TextView desc;
    private TextView sendFeedbackButton;
    private EditText input;
    private Feedback section;
    private SendFeedbackAsyncTask mSendFeedbackAsyncTask = null;

    @Override
    protected int layoutId() {
        return R.layout.feedback_fragment;
    }

    @Override
    protected void registerViews(View view, Bundle savedInstanceState) {
        header = (TextView) view.findViewById(R.id.feedback_header);
        desc = (TextView) view.findViewById(R.id.feedback_desc_tv);
        input = (EditText) view.findViewById(R.id.feedback_input_et);
        sendFeedbackButton = (TextView) view.findViewById(R.id.feedback_send_btn);

        // The button label is set from translations right away, while its color and listener wait
        // for the data.
        sendFeedbackButton.setText(helper.getString(R.string.translation_send_feedback));
    }

    @Override
    protected void doInBackground() throws ApiException {
        updateCommonAdidasBaseModel(FeedbackTable.getInstance(), true);
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return AdidasDBUtil.getRowsById(FeedbackTable.getInstance(), getExtraString());
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] data) {
        // Uses the first row only; the array must not be empty.
        section = (Feedback) data[0];
        header.setText(section.getName());
        header.setBackgroundColor(section.getBgColor());
        desc.setText(Html.fromHtml(section.getBody()));
        // LinkMovementMethod makes the links produced by Html.fromHtml respond to taps.
        desc.setMovementMethod(new LinkMovementMethod());

        // set style to button
        sendFeedbackButton.setBackgroundColor(section.getBgColor());
        // The listener is set only after section is assigned, so sendFeedback can read
        // section.getId() without checking for null.
        sendFeedbackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.feedback_send_btn){
            sendFeedback();
        }
    }

    private void sendFeedback(){
        if (isInternetConnectionAvailable()) {
            if (StringUtils.isNotBlank(input.getText().toString())) {
                // A new task is created only when none exists or the last one has FINISHED, so
                // taps during a pending or running send are ignored with no message. An AsyncTask
                // runs only once, which is why each send needs a fresh instance.
                if (mSendFeedbackAsyncTask == null || mSendFeedbackAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                    mSendFeedbackAsyncTask = new SendFeedbackAsyncTask(context, getLanguage(), input.getText().toString(), getToken(), section.getId());
                    mSendFeedbackAsyncTask.execute((Void) null);
                }
            } else {
                Toast.makeText(context, helper.getString(R.string.translation_form_enter_message), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, helper.getString(R.string.translation_feedback_only_online), Toast.LENGTH_LONG).show();
        }

    }
}
