// Stand-in for Maps' CameraUpdateFactory: camera changes, usable once MapsInitializer has run.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        // Unlike Maps, which throws NullPointerException when the factory is not initialized, this
        // stub throws IllegalStateException.
        MapsInitializer.checkInitialized();
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate zoomTo(float zoom) {
        MapsInitializer.checkInitialized();
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        MapsInitializer.checkInitialized();
        return new CameraUpdate(cameraPosition.target, cameraPosition.zoom);
    }
}
