// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps is not on this build).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centre the camera on target at the zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        if (target == null) {
            throw new NullPointerException("latLng == null");
        }
        return new CameraUpdate(target);
    }
}
