// Stand-in for the io.togoto image zoom/crop library: its logger.
package io.togoto.imagezoomcrop;

import android.util.Log;

public final class L {

    private static final String TAG = "imagezoomcrop";

    private L() {
    }

    public static void e(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
