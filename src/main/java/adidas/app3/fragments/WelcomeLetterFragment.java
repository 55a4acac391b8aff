/*
 * Shows the welcome letter: a coloured title block, a picture with caption, an HTML body, an
 * optional video button and an enter button, with a translated logout label on the header button.
 * The background step asks the API for the welcome letter. The first row of the welcome section
 * table is then bound to the views and kept in section for the click handlers. The enter button
 * goes straight to the event home screen if the login user's data is already downloaded; otherwise
 * it starts DataActualizerAsyn first. The video button opens VideoActivity with the section's
 * video URL.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.VideoActivity;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.asyntask.DataActualizerAsyn;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.WelcomeSection;
import adidas.app3.model.WelcomeSectionTable;
import adidas.app3.util.ViewUtils;
import adidas.app3.widget.image.LoadingImage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class WelcomeLetterFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleTv;
    private TextView underTitleTv;
    private TextView nameTv;
    private TextView ceoTv;
    private TextView homeButton;
    private WebView contentWv;
    private LoadingImage image;
    private WelcomeSection section;
    private View leftContainer;
    private ImageView playerImage;

    @Override
    protected int layoutId() {
        return R.layout.welcome_letter;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        leftContainer = content.findViewById(R.id.welcome_letter_left_header_container);
        titleTv = (TextView) content.findViewById(R.id.welcome_letter_header_tv);
        underTitleTv = (TextView) content.findViewById(R.id.welcome_letter_under_header_tv);
        nameTv = (TextView) content.findViewById(R.id.welcome_letter_name_tv);
        ceoTv = (TextView) content.findViewById(R.id.welcome_letter_ceo_tv);
        homeButton = (TextView) content.findViewById(R.id.welcome_letter_home_page);
        contentWv = (WebView) content.findViewById(R.id.welcome_letter_wv);
        image = (LoadingImage) content.findViewById(R.id.welcome_letter_image);
        playerImage = (ImageView) content.findViewById(R.id.welcome_letter_player_bt);
        // Listeners are attached before any section has loaded; the video handler reads section,
        // so it depends on onDataLoaded having run.
        setOnClicks();
    }

    private void setOnClicks() {
        homeButton.setOnClickListener(this);
        playerImage.setOnClickListener(this);

    }

    /**
     * Replaces the header button label with the translated logout text.
     */
    @Override
    protected String headerButtonText() {
        return helper.getString(R.string.translation_logout);
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] items) {
        // Only the first row is shown; an empty table throws ArrayIndexOutOfBoundsException here.
        section = (WelcomeSection) items[0];
        leftContainer.setBackgroundColor(section.getBgColor());
        titleTv.setText(section.getName());
        titleTv.setTextColor(section.getTextColor());
        underTitleTv.setText(section.getTitle());
        underTitleTv.setTextColor(section.getTextColor());
        nameTv.setText(section.getImageTitle());
        ceoTv.setText(section.getImageBody());
        image.loadImageFrom(section.getImageUrl());
        // The enter label comes from the translations, not from the section row.
        homeButton.setText(helper.getString(R.string.translation_welcome_enter));
        ViewUtils.loadDataToWebView(section.getBody(), contentWv, R.string.html_style_font_pro_light, getResources(), R.dimen.welcome_letter_web_view_font_size);
        showHideVideoButton();
    }

    /**
     * Visibility is set on both branches, so a reload with video turned off hides a button shown
     * earlier.
     */
    private void showHideVideoButton() {
        if (section.isVideoActive()) {
            playerImage.setVisibility(View.VISIBLE);
        } else {
            playerImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doInBackground() throws ApiException {
        // The call's result is not kept here; onDataLoaded reads whatever the welcome section
        // table then holds.
        ApiCommunicator.getInstance(context).getWelcomeLetter(getLanguage(), getToken());
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        // findAll returns every row, but only the first is displayed.
        return WelcomeSectionTable.getInstance().findAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_letter_home_page:
                // If the login user's data is already downloaded, it navigates to EVENT_HOME at
                // once. Otherwise it runs DataActualizerAsyn with the context, viewActualizer and
                // login user, and this handler does not navigate itself.
                if (LoginUserTable.getInstance().isDataDownloaded()) {
                    viewActualizer.onFragmentChange(MenuFragment.EVENT_HOME);
                } else {
                    new DataActualizerAsyn(context, viewActualizer, getLoginUser()).execute();
                }
                break;
            case R.id.welcome_letter_player_bt:
                // section must already be set by onDataLoaded, because this reads its video URL.
                startVideoActivity(section.getVideoUrl());
                break;
        }
    }

    private void startVideoActivity(String videoUrl) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video_url", videoUrl);
        context.startActivity(intent);
    }

}
