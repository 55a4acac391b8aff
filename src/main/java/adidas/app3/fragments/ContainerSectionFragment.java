/*
 * Shows the child nodes of one container section as tiles, with an optional header. onUnpackBundle
 * takes the section id from the bundle key "extra_string_key", and doInBackground refreshes the
 * node table for that id. onDataLoaded reads the section row for the header and builds tiles from
 * the stored sub-nodes. A tile click opens the fragment named by the node's class id, passing the
 * node's id and background color under the keys this fragment reads.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.api.http.ApiException;
import adidas.app3.builders.ViewTilesBuilder;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.ContainerSection;
import adidas.app3.model.ContainerSectionTable;
import adidas.app3.model.Node;
import adidas.app3.model.NodeTable;
import adidas.app3.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class ContainerSectionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays null when the bundle lacks "extra_string_key"; every lookup and request below uses it
     * as the key.
     */
    private String sectionId;
    private TextView tileLayoutHeader;
    private ViewTilesBuilder builder;


    @Override
    protected void doInBackground() throws ApiException {
        updateItemBaseModelSpecial(NodeTable.getInstance(), "Node", sectionId, "subnodes", "section_id");
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return ContainerSectionTable.getInstance().getContainerSectionForId(sectionId);
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] returnedRows) {
        ContainerSection section = (ContainerSection) returnedRows[0];
        // The header is shown only for a non-blank name; otherwise its visibility is left as the
        // layout sets it.
        if (StringUtils.isNotBlank(section.getName())) {
            tileLayoutHeader.setText(section.getName());
            tileLayoutHeader.setVisibility(View.VISIBLE);
            tileLayoutHeader.setBackgroundColor(getMainBgColor());
        }
        // Tiles come from the stored sub-nodes of sectionId, not from returnedRows, which only
        // supply the header.
        builder.buildTilesFromData(NodeTable.getInstance().getSubNodeList(sectionId));
    }

    @Override
    protected void onUnpackBundle(Bundle extras) {
        if (extras.containsKey("extra_string_key")) {
            sectionId = extras.getString("extra_string_key");
        }
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        tileLayoutHeader = (TextView) content.findViewById(R.id.tile_layout_header);
        // The builder gets this fragment as its click listener, so tile clicks arrive in onClick.
        builder = new ViewTilesBuilder(content, inflater, this);
    }

    @Override
    public void onClick(View v) {
        // Each clicked tile view must carry its Node as the tag, or the cast fails.
        Node node = (Node) v.getTag();
        Bundle b = new Bundle();
        b.putString("extra_string_key", node.getId());
        b.putInt("extra_color_bg", node.getBgColor());
        viewActualizer.onFragmentChange(node.getClassId(), b);
    }

    @Override
    protected int layoutId() {
        return R.layout.tile_layout;
    }

}
