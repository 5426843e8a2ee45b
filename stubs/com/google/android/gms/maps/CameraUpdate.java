// Stand-in for Google Maps' CameraUpdate (play-services-maps is not on this build):
// a camera move, here its target (the stand-in map draws nothing, so the zoom is not kept).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }

    public LatLng getTarget() {
        return target;
    }
}
