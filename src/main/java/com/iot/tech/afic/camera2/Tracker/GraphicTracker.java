/*
 * Connects a detector's tracking callbacks to one Graphic on a GraphicOverlay. Each update puts
 * the graphic on the overlay, where add ignores a repeat, and passes it the new item. When the
 * item is missing from a frame or tracking ends, the graphic is taken off; a later update puts it
 * back.
 */
package com.iot.tech.afic.camera2.Tracker;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;

// Tracks one detected item: shows its graphic on the overlay while it is seen
public class GraphicTracker<T> extends Tracker<T> {
    private GraphicOverlay mOverlay;
    private GraphicOverlay.Graphic<T> mGraphic;

    public GraphicTracker(GraphicOverlay overlay, GraphicOverlay.Graphic<T> graphic) {
        mOverlay = overlay;
        mGraphic = graphic;
    }

    @Override
    public void onUpdate(Detector.Detections<T> detectionResults, T item) {
        mOverlay.add(mGraphic);
        mGraphic.updateItem(item);
    }

    @Override
    public void onMissing(Detector.Detections<T> detectionResults) {
        mOverlay.remove(mGraphic);
    }

    @Override
    public void onDone() {
        mOverlay.remove(mGraphic);
    }
}
