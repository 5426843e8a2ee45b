// Stand-in for Google Maps' GoogleMap (play-services-maps draws only through Google Play services,
// which doesn't run here): it draws nothing but records where its camera is and which markers it
// holds, so that tests can read them. Use it on the main thread, as the real one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private LatLng cameraTarget = new LatLng(0, 0);
    private final List<Marker> markers = new ArrayList<>();

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.getTarget();
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes the markers, as the real one removes all it draws. */
    public void clear() {
        markers.clear();
    }

    /** Where the camera looks (0,0 until moved). */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** The markers added so far, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }
}
