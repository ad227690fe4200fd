// Stand-in for Google Maps' MapsInitializer (not served here): readies the maps library for the
// app, which here means keeping the application context the library works in. MapView and
// MapFragment do it themselves when they are made.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private static Context context;

    private MapsInitializer() {
    }

    public static synchronized void initialize(Context context) {
        MapsInitializer.context = context.getApplicationContext();
    }
}
