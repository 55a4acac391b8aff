// Stand-in for the io.togoto image zoom/crop library: file helpers.
package io.togoto.imagezoomcrop;

import android.net.Uri;

import java.io.File;

public final class Utils {

    private Utils() {
    }

    /**
     * @return a file:// Uri for the path
     */
    public static Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
