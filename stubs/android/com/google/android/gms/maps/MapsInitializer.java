// Stand-in for Google Play services maps: initialization; the stand-in needs no Play services, so it always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Nothing to load: the stand-in map draws no tiles and needs no Play services.
     */
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
