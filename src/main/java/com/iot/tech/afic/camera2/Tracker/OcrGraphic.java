/*
 * Draws the latest TextBlock as a white outlined box with each line's text written along the
 * bottom of that line's box, and forwards every non-null block to an OcrUpdateListener.
 * updateItem, called by a tracker, replaces the block, requests a redraw and then calls the
 * listener. draw reads the field once into a local so a concurrent update cannot swap the block
 * halfway through a drawing pass.
 */
package com.iot.tech.afic.camera2.Tracker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;

import java.util.List;

// Draws one text block on the overlay and tells the listener of each update
public class OcrGraphic extends GraphicOverlay.Graphic<TextBlock> {

    // The hosting activity implements this to be told of each text block
    public interface OcrUpdateListener {
        void onOcrDetected(TextBlock textBlock);
    }

    private final Paint rectPaint;
    private final Paint textPaint;
    private final OcrUpdateListener listener;
    /**
     * volatile because updateItem and draw may run on different threads; while it is null, nothing
     * is drawn.
     */
    private volatile TextBlock textBlock;

    public OcrGraphic(GraphicOverlay overlay, OcrUpdateListener listener) {
        super(overlay);
        this.listener = listener;

        rectPaint = new Paint();
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4.0f);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(54.0f);
    }

    public TextBlock getTextBlock() {
        return textBlock;
    }

    @Override
    public void updateItem(TextBlock item) {
        textBlock = item;
        postInvalidate();
        // The listener is optional, and a null item is stored, which clears the drawing, but it is
        // not reported.
        if (listener != null && item != null) {
            listener.onOcrDetected(item);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        TextBlock text = textBlock;
        if (text == null) {
            return;
        }
        Rect box = text.getBoundingBox();
        if (box != null) {
            canvas.drawRect(box, rectPaint);
        }
        // Each component is one line of the block; drawText treats the box's left and bottom as
        // the baseline start, so the text sits on the lower edge of that line's box.
        List<? extends Text> lines = text.getComponents();
        if (lines != null) {
            for (Text line : lines) {
                Rect lineBox = line.getBoundingBox();
                if (lineBox != null && line.getValue() != null) {
                    canvas.drawText(line.getValue(), lineBox.left, lineBox.bottom, textPaint);
                }
            }
        }
    }
}
