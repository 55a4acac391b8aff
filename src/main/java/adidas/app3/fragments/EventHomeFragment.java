/*
 * Home screen that shows top-level nodes as tiles under a banner, with the header button text
 * taken from translations. doInBackground refreshes the node table and then the event table.
 * onDataLoaded builds tiles from the top-level node rows. onClick routes by the node's class id: a
 * link node opens inside the app when its target is "_self" and otherwise through an ACTION_VIEW
 * intent. Feedback and rate nodes dated in the future show a toast with the availability date, and
 * every other node opens the fragment named by its class id.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.api.http.ApiException;
import adidas.app3.builders.ViewTilesBuilder;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.Node;
import adidas.app3.model.NodeTable;
import adidas.app3.model.TranslationHelper;
import adidas.app3.model.base.AdidasCommon;
import adidas.app3.model.selectable.EventTable;
import adidas.app3.util.DateUtil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class EventHomeFragment extends BaseFragment implements View.OnClickListener {

    private ViewTilesBuilder builder;
    private View main;


    @Override
    protected int layoutId() {
        return R.layout.tile_layout;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        // Kept so that getLastView can return the whole content view.
        main = content;
        builder = new ViewTilesBuilder(content, inflater, this);
        builder.setBanner(content);
    }

    @Override
    protected View getLastView() {
        return main;
    }

    @Override
    protected String headerButtonText() {
        return TranslationHelper.getInstance(getContext()).getString(R.string.translation_welcome_letter);
    }

    @Override
    public void onClick(View v) {
        Node clickNode = (Node) v.getTag();
        Bundle bundle = new Bundle();
        // The id and background color go under the same keys that section fragments read in
        // onUnpackBundle.
        bundle.putString("extra_string_key", clickNode.getId());
        bundle.putInt("extra_color_bg", clickNode.getBgColor());
        // equals is called on the MenuFragment constant, so a node with a null class id falls
        // through to the later branches.
        if (MenuFragment.LINK_TAB.getEventId().equals(clickNode.getClassId())) {
            if ("_self".equals(clickNode.getLinkTarget())) {
                viewActualizer.onFragmentChange(clickNode.getClassId(), bundle);
            } else {
                callIntent(clickNode);
            }
        } else if (MenuFragment.FEEDBACK.getEventId().equals(clickNode.getClassId())) {
            // The node's date string is parsed and compared with the current time; a result above
            // 0 means the node is not yet available.
            if (DateUtil.getTimeFromStringLong(clickNode.getDate()).compareTo(Calendar.getInstance().getTime()) > 0) {
                String message;
                // A template with "{date}" gets the node's date in its place, and any other text
                // gets the date appended after a space. For example, "from {date}" with date D
                // gives "from D", and "from" gives "from D".
                if (helper.getString(R.string.translation_feedback_avail_since).contains("{date}")) {
                    message = helper.getString(R.string.translation_feedback_avail_since).replace("{date}", clickNode.getDate());
                } else {
                    message = helper.getString(R.string.translation_feedback_avail_since) + " " + clickNode.getDate();
                }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                // A feedback node whose date has passed opens like any other node.
                viewActualizer.onFragmentChange(clickNode.getClassId(), bundle);
            }
        } else if (MenuFragment.RATE_SECTION.getEventId().equals(clickNode.getClassId())) {
            if (DateUtil.getTimeFromStringLong(clickNode.getDate()).compareTo(Calendar.getInstance().getTime()) > 0) {
                // Uses the same "{date}" rule as the feedback branch, with the rate translation.
                String message = helper.getString(R.string.translation_rate_avail_since).contains("{date}") ?
                        helper.getString(R.string.translation_rate_avail_since).replace("{date}", clickNode.getDate())
                        : helper.getString(R.string.translation_rate_avail_since) + " " + clickNode.getDate();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } else {
                viewActualizer.onFragmentChange(clickNode.getClassId(), bundle);
            }
        } else {
            viewActualizer.onFragmentChange(clickNode.getClassId(), bundle);
        }
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] returnedRows) {
        List<AdidasCommon> list = new ArrayList<>();
        // Each row must be an AdidasCommon, or this cast fails.
        for (DatabaseRow row : returnedRows) {
            list.add((AdidasCommon) row);
        }
        // With no rows the existing tiles are left as they are.
        if (!list.isEmpty()) {
            builder.buildTilesFromData(list);
        }
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return NodeTable.getInstance().getTopLevelNodes();
    }

    @Override
    protected void doInBackground() throws ApiException {
        updateNodesTable();
        updateCommonAdidasBaseModel(EventTable.getInstance(), true);
    }

    private void callIntent(Node clickNode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // "_download" opens the file; "_blank" and every other target open the link.
        if (!"_download".equals(clickNode.getLinkTarget())) {
            intent.setData(Uri.parse(!clickNode.getLink().startsWith("http://") && !clickNode.getLink().startsWith("https://")
                    ? "http://" + clickNode.getLink() : clickNode.getLink()));
        } else {
            intent.setData(Uri.parse(!clickNode.getFile().startsWith("http://") && !clickNode.getFile().startsWith("https://")
                    ? "http://" + clickNode.getFile() : clickNode.getFile()));
        }
        context.startActivity(intent);
    }

}
