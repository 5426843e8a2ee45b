/*
 * Collects a code typed into a text field, either by hand or by a device that ends with Enter. The
 * code is returned trimmed as the "raw" extra with RESULT_OK. Both Enter and the submit button go
 * through submit().
 */
package com.iot.tech.afic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

// A hardware scanner types the code into the field and presses Enter
public class PaymentThroughCardActivity extends AppCompatActivity {
    EditText etxtRaw;
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_through_card);
        etxtRaw = findViewById(R.id.etxtRaw);
        btnSubmit = findViewById(R.id.btnSubmit);

        etxtRaw.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key down and key up, so the field never gets a
                // newline. Only key down submits, so one press submits once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        submit();
                    }
                    return true;
                }
                return false;
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Focus goes to the field at once, so incoming keys land there without a tap.
        etxtRaw.requestFocus();
    }

    private void submit() {
        // Drops a second submit after finish(), for example Enter followed by a button tap, so the
        // result is not set twice.
        if (isFinishing()) {
            return;
        }
        String raw = etxtRaw.getText().toString().trim();
        if (raw.isEmpty()) {
            etxtRaw.setError("Required");
            return;
        }
        Intent data = new Intent();
        data.putExtra("raw", raw);
        setResult(RESULT_OK, data);
        finish();
    }
}
