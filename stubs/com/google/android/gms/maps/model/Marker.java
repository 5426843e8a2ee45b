// Stand-in for Google Maps' Marker (play-services-maps is not on this build):
// a marker placed on a GoogleMap, at the position it was added with.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    /** Made by GoogleMap.addMarker from the options as they were then. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
