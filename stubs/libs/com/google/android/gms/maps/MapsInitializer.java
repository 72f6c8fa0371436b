// Stand-in for Maps' MapsInitializer: makes the map factories usable before a map is ready.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private static boolean initialized;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        initialized = true;
        return ConnectionResult.SUCCESS;
    }

    static synchronized void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Maps are not initialized: call MapsInitializer.initialize or MapView.onCreate first");
        }
    }
}
