/*
 * Custom ImageView that encodes its content as a series of QR bitmaps and cycles through them. The
 * setters return this so calls can chain. show() splits the content, optionally gzipped and
 * Base64-encoded, into numbered frames. It renders each frame with ZXing onto a white bitmap with
 * optional label and instruction text, and displays the first. start() posts a Runnable on the
 * main looper that advances one frame every 1000/frameRate ms until stop() or detachment. Settings
 * changed after show() take effect only at the next show().
 */
package com.iot.tech.afic.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Shows a text as an animated series of QR codes. Each frame's text is
 * "<index>/<count>/<length> <chunk>", the form that GIFQRAssembler.add reads.
 */
public class QRFrame extends ImageView {
    private static final int QR_SIZE = 400;
    private static final int TEXT_SIZE = 24;

    /**
     * Defaults to 100 characters per frame. setDensity clamps it to at least 1, so the frame-count
     * division in split never divides by zero.
     */
    private int density = 100;
    /**
     * Clamped to at least 1 by setFrameRate. The delay is the integer 1000/frameRate: 10 gives 100
     * ms, 3 gives 333 ms, and anything above 1000 gives 0.
     */
    private int frameRate = 10;
    private boolean uniform = false;
    private boolean compress = false;
    private String content = "";
    private String label = "";
    private String instruction = "";

    private List<String> frames = new ArrayList<>();
    /**
     * Parallel to frames: bitmaps.get(i) is the rendering of frames.get(i). show() replaces both
     * lists rather than clearing them.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private int currentFrame = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself after every step, so it keeps running until stop() removes it. The index
     * wraps with modulo, so three frames show 0, 1, 2, 0.
     */
    private Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (bitmaps.size() > 0) {
                currentFrame = (currentFrame + 1) % bitmaps.size();
                setImageBitmap(bitmaps.get(currentFrame));
            }
            handler.postDelayed(this, 1000 / frameRate);
        }
    };

    public QRFrame(Context context) {
        super(context);
    }

    public QRFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // characters per frame
    public QRFrame setDensity(int density) {
        this.density = Math.max(1, density);
        return this;
    }

    // frames per second
    public QRFrame setFrameRate(int fps) {
        this.frameRate = Math.max(1, fps);
        return this;
    }

    // spreads the characters evenly over the frames instead of filling each frame to the density
    public QRFrame setUniform(boolean uniform) {
        this.uniform = uniform;
        return this;
    }

    // gzips the content first and sends it as Base64 (the receiver must call GIFQRAssembler.setCompressed(true))
    public QRFrame setCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public QRFrame setContent(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public QRFrame setLabel(String label) {
        this.label = label == null ? "" : label;
        return this;
    }

    public QRFrame setInstruction(String instruction) {
        this.instruction = instruction == null ? "" : instruction;
        return this;
    }

    // splits the content into frames and shows the first one
    public QRFrame show() {
        // Halts any running cycle. show() leaves the view stopped on the first frame, so start()
        // must be called again to animate.
        stop();
        frames = split();
        bitmaps = new ArrayList<>();
        for (String frame : frames) {
            // Renders synchronously on the calling thread, one 400-pixel-wide ARGB bitmap per
            // frame.
            bitmaps.add(render(frame));
        }
        currentFrame = 0;
        if (bitmaps.size() > 0) {
            setImageBitmap(bitmaps.get(0));
        }
        return this;
    }

    // cycles the frames at the frame rate
    public void start() {
        stop();
        // A single frame needs no cycling, so nothing is posted.
        if (bitmaps.size() > 1) {
            handler.postDelayed(nextFrame, 1000 / frameRate);
        }
    }

    public void stop() {
        handler.removeCallbacks(nextFrame);
    }

    // the texts of the frames, in order
    public List<String> getFrames() {
        // Returns a read-only view of the current list. Because show() replaces the list, a view
        // taken earlier keeps the old frames.
        return Collections.unmodifiableList(frames);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes any pending step, so the handler stops posting for a view that is no longer
        // attached.
        stop();
        super.onDetachedFromWindow();
    }

    private List<String> split() {
        List<String> parts = new ArrayList<>();
        String data = content;
        int length = content.length();
        if (compress) {
            data = gzip(content);
            // With compression, the header length is the UTF-8 byte count of the original text,
            // not the Base64 length. Without it, the length is the content's character count.
            length = content.getBytes(Charset.forName("UTF-8")).length;
        }

        // Ceiling division gives the frame count. The minimum of 1 means empty content still
        // yields one frame, "0/1/0 ". For example, 250 characters at density 100 give 3 frames.
        int count = Math.max(1, (data.length() + density - 1) / density);
        int size = density;
        if (uniform) {
            // Uniform mode spreads the characters evenly: 250 characters over 3 frames give size
            // 84, so chunks of 84, 84 and 82 instead of 100, 100 and 50.
            size = Math.max(1, (data.length() + count - 1) / count);
        }

        for (int i = 0; i < count; i++) {
            // Clamping keeps substring in range for the final, shorter chunk.
            int start = Math.min(i * size, data.length());
            int end = Math.min(start + size, data.length());
            // The header holds the zero-based index, the frame count and the length, followed by a
            // space and the chunk. For example, "1/3/250 " is followed by characters 100 to 199.
            parts.add(i + "/" + count + "/" + length + " " + data.substring(start, end));
        }
        return parts;
    }

    private String gzip(String text) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
            gzipOutputStream.write(text.getBytes(Charset.forName("UTF-8")));
            gzipOutputStream.close();
            // NO_WRAP keeps the Base64 text on one line, so chunks contain no line breaks.
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // Writing into a ByteArrayOutputStream does no real I/O, so the checked exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private Bitmap render(String text) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Sets a quiet-zone margin of 2 modules around the code.
        hints.put(EncodeHintType.MARGIN, 2);

        // A label or an instruction adds a band of twice the text size (48 px) above or below the
        // 400x400 code. With both, the bitmap is 400x496.
        int top = label.isEmpty() ? 0 : TEXT_SIZE * 2;
        int bottom = instruction.isEmpty() ? 0 : TEXT_SIZE * 2;
        Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE + top + bottom, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);

        try {
            // The code is encoded at the full 400x400 size, so each matrix cell maps to exactly
            // one pixel in the loop below.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // Copies the code into rows top through top+399, just below any label band.
            bitmap.setPixels(pixels, 0, QR_SIZE, 0, top, QR_SIZE, QR_SIZE);
        } catch (WriterException e) {
            // Text too long for one QR code surfaces from show() as an unchecked exception. A
            // higher density makes this more likely.
            throw new IllegalArgumentException(e);
        }

        if (top > 0 || bottom > 0) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(TEXT_SIZE);
            paint.setTextAlign(Paint.Align.CENTER);
            if (top > 0) {
                // The baseline at 1.5 text sizes (36 px) places the text inside its 48 px band,
                // centred at x=200.
                canvas.drawText(label, QR_SIZE / 2, TEXT_SIZE * 1.5f, paint);
            }
            if (bottom > 0) {
                canvas.drawText(instruction, QR_SIZE / 2, top + QR_SIZE + TEXT_SIZE * 1.5f, paint);
            }
        }
        return bitmap;
    }
}
