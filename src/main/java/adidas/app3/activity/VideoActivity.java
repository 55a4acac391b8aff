/*
 * Plays a video from the URL given in the VIDEO_URL_EXTRA intent extra, in a VideoView with media
 * controls. onCreate reads the URL and finds the view. Every onResume builds a new
 * MediaController, sets the URI and starts playback; any exception there is logged and shown as a
 * short toast.
 */
package adidas.app3.activity;

import adidas.app3.R;
import adidas.app3.util.Loger;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class VideoActivity extends Activity {

    public static final String VIDEO_URL_EXTRA = "video_url";

    public static final Loger LOG = new Loger(VideoActivity.class);

    /**
     * Adres wideo
     */
    private String videoUrl;

    /**
     * Widok wideo
     */
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_dialog);

        extractBundle();

        videoView = (VideoView) findViewById(R.id.video_dialog_view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because this runs on every resume, playback is set up again from the URL each time the
        // activity comes back to the foreground.
        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(videoUrl);
            // Puts the video surface above the rest of the window's content.
            videoView.setZOrderOnTop(true);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
            videoView.start();
        } catch (Exception e) {
            LOG.e("Wystąpił błąd połączenia: ", e);
            Toast.makeText(this, "Error connecting", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only delegates; Android calls this only for changes the manifest declares as handled, and
     * otherwise recreates the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void extractBundle(){
        // Without the key, videoUrl stays null, Uri.parse in onResume throws, and the catch there
        // shows the error toast.
        if(getIntent().getExtras().containsKey(VIDEO_URL_EXTRA)){
            videoUrl = getIntent().getStringExtra(VIDEO_URL_EXTRA);
        }
    }
}
