/*
 * A view that holds a list of Graphic objects and draws each one on every onDraw. add, remove and
 * clear change the list under lock and then call postInvalidate, which schedules a redraw on the
 * UI thread. A Graphic keeps its overlay so it can request that redraw itself after its item
 * changes.
 */
package com.iot.tech.afic.camera2.Tracker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// A view that draws the graphics of the tracked items over the camera preview
public class GraphicOverlay extends View {
    /**
     * Guards graphics so changes made from any thread and the drawing loop on the UI thread never
     * touch the list at the same time.
     */
    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();

    // One item drawn on the overlay; updated by its tracker
    public abstract static class Graphic<T> {
        private GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public abstract void updateItem(T item);

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context) {
        super(context);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            // A graphic already present is not added again, so repeated updates for the same item
            // keep a single entry.
            if (!graphics.contains(graphic)) {
                graphics.add(graphic);
            }
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public List<Graphic> getGraphics() {
        synchronized (lock) {
            // Returns a copy so callers can iterate it without holding lock while the list keeps
            // changing.
            return new ArrayList<>(graphics);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
