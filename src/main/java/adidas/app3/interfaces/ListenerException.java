/*
 * ClassCastException for an activity lacking a required listener; the message names both classes
 * or is passed in directly.
 */
package adidas.app3.interfaces;

import android.app.Activity;

public class ListenerException extends ClassCastException{


    public ListenerException(Activity activity, Object listener) {
        super(activity.getClass().getSimpleName()
                + " should implement "
                + listener.getClass().getSimpleName());
    }

    public ListenerException(Activity activity, String detailMessage) {
        super(detailMessage);
    }

}
