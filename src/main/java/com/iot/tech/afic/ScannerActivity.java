/*
 * Scans a sequence of QR codes from the camera preview and returns their joined text. The camera
 * opens in onResume, after a permission request if needed, and is released in onPause. Each
 * preview frame is decoded by ZXing's QRCodeReader, and its text is passed to GIFQRAssembler. When
 * add returns true, the assembler's finish() output becomes the "raw" extra with RESULT_OK. A
 * denied permission or an unavailable camera ends with RESULT_CANCELED.
 */
package com.iot.tech.afic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iot.tech.afic.gifqr.GIFQRAssembler;

import java.io.IOException;

// Reads a multi-part QR code from the camera preview and returns the assembled text as "raw"
public class ScannerActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final int REQ_CAMERA = 2001;
    SurfaceView surfaceView;
    Camera camera;
    /**
     * Read once when the camera opens, and used to wrap each preview byte array with the right
     * width and height.
     */
    Camera.Size previewSize;
    GIFQRAssembler assembler;
    QRCodeReader reader;
    /**
     * Set once a result is returned. After that, later frames are ignored and openCamera does
     * nothing.
     */
    boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        assembler = new GIFQRAssembler();
        reader = new QRCodeReader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_CAMERA) {
            // An empty grantResults, as from an interrupted request, is treated like a denial and
            // cancels the scan.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void openCamera() {
        // Guards against double opening, since both onResume and the permission callback call this
        // method, and against reopening after a result.
        if (camera != null || done) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("ScannerActivity", "Camera unavailable", e);
        }
        if (camera == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The surface may not exist yet. In that case surfaceCreated attaches the preview later,
        // so whichever comes second does the attach.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            setPreviewDisplay(surfaceView.getHolder());
        }
        // The default preview format, NV21, begins with a width*height luminance plane, which is
        // what the luminance source reads.
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is delivered to a camera being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done || data == null) {
            return;
        }
        Camera.Size size = previewSize;
        // Skips frames shorter than the luminance plane, which would make the source throw. For
        // example, 640x480 needs at least 307200 bytes.
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Every decoded text goes to the assembler, including the same code read again on
            // later preview frames.
            if (assembler.add(result.getText())) {
                done = true;
                Intent intent = new Intent();
                intent.putExtra("raw", assembler.finish());
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (ReaderException e) {
            // no QR code in this frame
        } finally {
            // Resets the reader in finally, so no decoding state carries into the next frame,
            // whether or not this one succeeded.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the case where the camera opened before the surface existed: the preview is
        // attached now.
        if (camera != null) {
            setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
