// Stand-in for the Crashlytics crash reporter (pre-Fabric API): starts nothing, reports nothing.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {

    private Crashlytics() {
    }

    /**
     * The real start sets up crash reporting; here the context is ignored and nothing runs.
     */
    public static void start(Context context) {
    }
}
