/*
 * Shows a swipeable full-screen image gallery with share, save and back buttons. Intent extras set
 * the start page, the share button color, the gallery type and an optional single URL.
 * setViewPager uses the type to build the pager: user images through UserUrlPagerAdapter, or a URL
 * list through UrlPagerAdapter. That list is either all gallery detail URLs, a one-element list or
 * an empty one. getCurrentImage asks the adapter for the visible UrlTouchImageView, which both
 * share and save act on. Saving needs write-storage permission; when it is requested, the
 * permission result calls saveImage again once every permission is granted.
 */
package adidas.app3.activity;

import adidas.app3.R;
import adidas.app3.model.GalleryItemDetailTable;
import adidas.app3.model.TranslationHelper;
import adidas.app3.model.UserImage;
import adidas.app3.model.UserImageTable;
import adidas.app3.model.selectable.Event;
import adidas.app3.model.selectable.EventTable;
import adidas.app3.model.selectable.SelectableRow;
import adidas.app3.widget.gallerywidget.GalleryViewPager;
import adidas.app3.widget.gallerywidget.UrlPagerAdapter;
import adidas.app3.widget.gallerywidget.UserUrlPagerAdapter;
import adidas.app3.widget.touchview.UrlTouchImageView;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity implements View.OnClickListener {

    public static final String PAGE_POSITION_BUNDLE = "page_position";
    public static final String TYPE_OF_GALLERY_BUNDLE = "type_of_gallery";
    public static final String SINGLE_URL_BUNDLE = "single_url";
    /**
     * The values 4, 5 and 6 are compared in the switches of setViewPager and getCurrentImage. Any
     * other value gives an empty pager.
     */
    public static final int NORMAL_GALLERY = 5;
    public static final int USER_GALLERY = 4;
    public static final int SINGLE_IMAGE = 6;
    // Storage Permissions variables
    private static final int RC_STORAGE_PERMISSIONS = 34;
    /**
     * Only write access is requested, so the permission result normally carries one entry.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Stays NORMAL_GALLERY when the type extra is absent.
     */
    private int galleryType = NORMAL_GALLERY;
    private String singleUrl = null;
    private TextView shareTv;
    /**
     * Stays 0, a fully transparent color, when the color extra is absent.
     */
    private int colorButton;
    private TextView saveTv;
    private TextView backTv;
    /**
     * The start page, which is 0 unless the extra sets it.
     */
    private int position;
    private GalleryViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private int urlCount;
    private TranslationHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        helper = TranslationHelper.getInstance(this);

        // Must run before setViewPager and setButtons, which read galleryType, position, singleUrl
        // and colorButton.
        getExtras();

        setViewPager();
        setButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private void setViewPager() {
        switch (galleryType) {
            case USER_GALLERY:
                setUpUserAdapter();
                break;
            case NORMAL_GALLERY:
                List<String> urls = GalleryItemDetailTable.getInstance().getAllGalleryDetailUrls();
                setUpAdapter(urls);
                break;
            case SINGLE_IMAGE:
                // If the URL extra was absent, singleUrl is null and the list holds a single null
                // entry.
                urls = new ArrayList<>();
                urls.add(singleUrl);
                setUpAdapter(urls);
                break;
            default:
                // An unrecognised type shows an empty pager, and getCurrentImage still casts to
                // UrlPagerAdapter.
                urls = new ArrayList<>();
                setUpAdapter(urls);
                break;
        }
    }

    private void setUpUserAdapter() {
        List<UserImage> userImages = UserImageTable.getInstance().getAll();
        urlCount = userImages.size();
        pagerAdapter = new UserUrlPagerAdapter(this, userImages);

        viewPager = (GalleryViewPager) findViewById(R.id.gallery_view_pager);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // The page is set after the adapter, so position indexes the adapter's list.
        viewPager.setCurrentItem(position);
    }

    private void setUpAdapter(List<String> urls) {
        urlCount = urls.size();
        pagerAdapter = new UrlPagerAdapter(this, urls);

        viewPager = (GalleryViewPager) findViewById(R.id.gallery_view_pager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
    }

    private void setButtons() {
        shareTv = (TextView) findViewById(R.id.gallery_share);
        saveTv = (TextView) findViewById(R.id.gallery_save);
        backTv = (TextView) findViewById(R.id.header_back_bt_tv);
        // Listeners are attached only when both the share and save views exist. The back view is
        // then assumed to exist as well.
        if (shareTv != null && saveTv != null) {
            shareTv.setText(helper.getString(R.string.translation_image_share));
            saveTv.setText(helper.getString(R.string.translation_image_save));
            backTv.setText(helper.getString(R.string.translation_back));
            // Only the share button takes the color from the extra.
            shareTv.setBackgroundColor(colorButton);
            shareTv.setOnClickListener(this);
            saveTv.setOnClickListener(this);
            backTv.setOnClickListener(this);
        }
    }

    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(PAGE_POSITION_BUNDLE)) {
                position = bundle.getInt(PAGE_POSITION_BUNDLE);
            }
            if (bundle.containsKey("extra_color_bg")) {
                colorButton = bundle.getInt("extra_color_bg");
            }
            if (bundle.containsKey(TYPE_OF_GALLERY_BUNDLE)) {
                galleryType = bundle.getInt(TYPE_OF_GALLERY_BUNDLE);
            }
            if (bundle.containsKey(SINGLE_URL_BUNDLE)) {
                singleUrl = bundle.getString(SINGLE_URL_BUNDLE);
            }
        }
    }

    private void shareImage() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        SelectableRow currentSelected = EventTable.getInstance().getCurrentSelected();
        // The current event's hashtag becomes the share text, or an empty string when no event is
        // selected.
        String hashTag = currentSelected != null ? ((Event) currentSelected).getHashTag() : "";
        shareIntent.putExtra(Intent.EXTRA_TEXT, hashTag);
        // The visible image supplies its own URI, which is attached as the shared stream.
        Uri pictureUri = getCurrentImage().saveImageToTempAndGetUri();
        shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, helper.getString(R.string.translation_share_image_title)));
    }

    /**
     * The adapter cast must match the one built in setViewPager. SINGLE_IMAGE and unknown types
     * fall into the default branch because they also use UrlPagerAdapter.
     */
    public UrlTouchImageView getCurrentImage() {
        UrlTouchImageView iv;
        switch (galleryType) {
            case USER_GALLERY:
                // The adapter type must match the one setViewPager built for the same galleryType.
                iv = ((UserUrlPagerAdapter) pagerAdapter).getCurrentVisableView();
                break;
            case NORMAL_GALLERY:
            default:
                iv = ((UrlPagerAdapter) pagerAdapter).getCurrentVisableView();
                break;
        }

        // Can be null when no page view is visible, so the click handlers check before calling
        // share or save.
        return iv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_share:
                // Sharing and saving are skipped when no page view is visible.
                if (getCurrentImage() != null) shareImage();
                break;
            case R.id.gallery_save:
                if (getCurrentImage() != null) saveImage();
                break;
            case R.id.header_back_bt_tv:
                finish();
            default:
                break;
        }
    }

    /**
     * Called from two places: the save button, and again from onRequestPermissionsResult after a
     * grant.
     */
    private void saveImage() {
        //Check for permissions
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // No permission - request access
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, RC_STORAGE_PERMISSIONS);
        } else {
            // Has permissions; a save the gallery refused shows an error.
            if (getCurrentImage().saveImageAndgetImageUri() != null) {
                Toast.makeText(this, helper.getString(R.string.translation_image_save_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, helper.getString(R.string.translation_error_occurred), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check for permission request
        if (requestCode == RC_STORAGE_PERMISSIONS) {
            // An interrupted request delivers no results, and is taken as declined.
            if (grantResults.length == 0) {
                return;
            }
            // Accept or decline permissions
            for (int grantPermissionResult : grantResults) {
                if (grantPermissionResult != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Every entry was granted, so this second call passes the permission check and saves.
            saveImage();
        }
    }
}
