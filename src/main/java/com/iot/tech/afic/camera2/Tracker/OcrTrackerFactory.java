/*
 * Creates one tracker for each text block that a Mobile Vision MultiProcessor detects. Each
 * tracker owns its own OcrGraphic on the shared overlay, and every graphic reports to the same
 * listener, which is the hosting context.
 */
package com.iot.tech.afic.camera2.Tracker;

import android.content.Context;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.text.TextBlock;

public class OcrTrackerFactory implements MultiProcessor.Factory<TextBlock> {
    private GraphicOverlay mGraphicOverlay;
    private OcrGraphic.OcrUpdateListener ocrUpdateListener;

    public OcrTrackerFactory(GraphicOverlay mGraphicOverlay, Context context) {
        this.mGraphicOverlay = mGraphicOverlay;
        // Fails at construction when the context is not a listener, so create never hands a
        // graphic a null listener.
        if (context instanceof OcrGraphic.OcrUpdateListener) {
            ocrUpdateListener = (OcrGraphic.OcrUpdateListener) context;
        } else {
            throw new RuntimeException("Hosting activity must implement OcrUpdateListener");
        }
    }

    @Override
    public Tracker<TextBlock> create(TextBlock textBlock) {
        OcrGraphic ocrGraphic = new OcrGraphic(mGraphicOverlay,ocrUpdateListener);
        return new GraphicTracker<TextBlock>(mGraphicOverlay,ocrGraphic);
    }
}
