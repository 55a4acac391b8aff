/*
 * Dialog that starts playing a video from a URL, with playback controls, as soon as it is
 * constructed. If setup throws, the exception is logged and an error toast appears, but the dialog
 * is still created.
 */
package adidas.app3.widget.dialog;

import adidas.app3.R;
import adidas.app3.util.Loger;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class VideoDialog extends Dialog {

    public static final Loger LOG = new Loger(VideoDialog.class);

    private VideoView videoView;

    public VideoDialog(Context context, String url){
        super(context,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        setContentView(R.layout.video_dialog);
        videoView = (VideoView) findViewById(R.id.video_dialog_view);
        try {
            MediaController mediaController = new MediaController(context);
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(url);
            // Puts the video surface above its window, so its frames are not hidden behind the
            // dialog.
            videoView.setZOrderOnTop(true);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
            // Playback begins in the constructor, before the caller shows the dialog.
            videoView.start();
        } catch (Exception e) {
            LOG.e("Wyst\u0105pi\u0142 b\u0142\u0105d po\u0142\u0105czenia: ", e);
            Toast.makeText(context, "Error connecting", Toast.LENGTH_SHORT).show();
        }
    }
}
