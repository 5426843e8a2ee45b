/*
 * Opens a barcode scanner and returns the first scan to the caller. onCreate creates a
 * ScannerClient with this activity as its result listener and queues startScanner on the main
 * thread; onCodeFound then either finishes with the code or backs out.
 */
package com.iot.tech.afic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavex.scannerclientlib.ScannerClient;

public class BCodeActivity extends AppCompatActivity implements ScannerClient.ScannerResultListener {

    ScannerClient scannerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_code);

        scannerClient = new ScannerClient(this);
        Handler handler = new Handler();
        // Posting runs startScanner after onCreate has returned and the layout is set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scannerClient.startScanner();
            }
        });

    }

    @Override
    public void onCodeFound(String barcode) {
        // A null code counts as a cancel: the back press finishes without RESULT_OK, so the caller
        // gets RESULT_CANCELED.
        if(barcode != null) {
            Intent data = new Intent();
            data.putExtra("raw", barcode);
            setResult(RESULT_OK, data);
            finish();
        }else{
            onBackPressed();
        }
    }
}
