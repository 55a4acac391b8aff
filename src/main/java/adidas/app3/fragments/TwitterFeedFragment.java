/*
 * Shows an online-only list of feed items for one feed section picked by the extra string id. In
 * the background the feed section table is refreshed, the section row is read if not yet known,
 * and the section's items are downloaded into adapterData using the current language and token.
 * onDataLoaded then re-reads the section for the header text and colour, and builds the list
 * adapter only if a download produced a list. onlineFragmentNoInternetText supplies the translated
 * text for the offline case.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.adapter.TwitterFeedItemAdapter;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.TwitterFeed;
import adidas.app3.model.TwitterFeedTable;
import adidas.app3.model.base.AdidasDBUtil;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class TwitterFeedFragment extends BaseFragment {

    private TwitterFeed section;
    private TextView twitterFeedHeader;
    private TwitterFeedItemAdapter adapter;
    private List<DatabaseRow> adapterData;
    private ListView twitterFeedFragmentList;

    @Override
    protected boolean checkDataFromApiIfChanged() {
        return false;
    }

    @Override
    protected boolean isOnlineFragment() {
        return true;
    }

    @Override
    protected String onlineFragmentNoInternetText() {
        return helper.getString(R.string.translation_tweets_only_online);
    }

    @Override
    protected int layoutId() {
        return R.layout.twitter_feed;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        twitterFeedHeader = (TextView) content.findViewById(R.id.twitter_feed_header);
        twitterFeedFragmentList = (ListView) content.findViewById(R.id.twitter_feed_fragment_lv);
    }

    @Override
    protected void doInBackground() throws ApiException {
        updateCommonAdidasBaseModel(TwitterFeedTable.getInstance());
        // The section is looked up only while the field is null; later runs reuse it, and
        // onDataLoaded overwrites it with the fresh row.
        if(section == null){
            // Index 0 assumes at least one row for the id; an empty result throws here.
            section = (TwitterFeed) AdidasDBUtil.getRowsById(TwitterFeedTable.getInstance(), getExtraString())[0];
        }
        // adapterData is a field so the download result written here can be read in onDataLoaded.
        adapterData = ApiCommunicator.getInstance(context).downloadTwitterFeedItems(getLanguage(), section.getId(), getToken());
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return AdidasDBUtil.getRowsById(TwitterFeedTable.getInstance(), getExtraString());
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] items) {
        section = (TwitterFeed) items[0];
        twitterFeedHeader.setText(section.getName());
        twitterFeedHeader.setBackgroundColor(section.getBgColor());
        // If no download has assigned adapterData, the header is still filled but the list gets no
        // adapter.
        if(adapterData!= null){
            adapter = new TwitterFeedItemAdapter(context, R.layout.twitter_feed_item, adapterData);
            twitterFeedFragmentList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

}
