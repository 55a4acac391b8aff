/*
 * Finishes an activity only when back is pressed twice within 2000 ms, and shows a toast after the
 * first press.
 */
package adidas.app3.util;

import android.app.Activity;
import android.widget.Toast;

public class DoubleBackFinisher {

    private static final int BACK_REQUEST_TIMEOUT_IN_MILLIS = 2000;

    private Activity activity;
    private Toast toast;
    private long lastBackPressTime = 0;

    public DoubleBackFinisher(Activity activity, int msgResId) {
        this.activity = activity;
        this.toast = Toast.makeText(activity, msgResId, BACK_REQUEST_TIMEOUT_IN_MILLIS);
    }

    public void clickBackButton() {
        // lastBackPressTime starts at 0, so the first press always shows the toast. A press within
        // 2000 ms of the last recorded one cancels the toast and finishes the activity.
        if (this.lastBackPressTime < System.currentTimeMillis() - BACK_REQUEST_TIMEOUT_IN_MILLIS) {
            toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            if (toast != null) {
                toast.cancel();
            }
            this.activity.finish();
        }
    }
}
