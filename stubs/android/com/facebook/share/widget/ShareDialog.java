// Stand-in for the Facebook SDK 4.x: the share dialog. The stand-in posts at once: a post with a link gets a new post id ("<placeId or 0>_<n>"), one without fails; the outcome reaches the callback on the main thread, after show() has returned.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareFeedContent;

import java.util.concurrent.atomic.AtomicInteger;

public final class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    private static final AtomicInteger POST_COUNT = new AtomicInteger();

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * The callbackManager is ignored; in the Facebook SDK the share outcome arrives only through
     * it, once onActivityResult is forwarded.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareFeedContent content, Mode mode) {
        final FacebookCallback<Sharer.Result> target = callback;
        final String link = content.getLink();
        final String placeId = content.getPlaceId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (link == null || link.trim().isEmpty()) {
                    target.onError(new FacebookException("a feed post needs a link"));
                    return;
                }
                String owner = placeId != null && !placeId.isEmpty() ? placeId : "0";
                target.onSuccess(new Sharer.Result(owner + "_" + POST_COUNT.incrementAndGet()));
            }
        });
    }
}
