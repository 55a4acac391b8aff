// Stand-in for the io.togoto image zoom/crop library: holds the bounds callback a PhotoView asks for the area its image must keep covered.
package io.togoto.imagezoomcrop.imagecrop.photoview;

import android.graphics.Rect;

public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    public interface IGetImageBounds {
        /**
         * @return the area, in view pixels, that the image must keep covered
         */
        Rect getImageBounds();
    }
}
