/*
 * Displays a single image full screen, loaded by Picasso from the URL in the "imagefrom" intent
 * extra. If the extra is missing or empty, the view stays blank.
 */
package com.iot.tech.afic;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

// Shows the picture of a bus camera message
public class FullScreenImageActivity extends AppCompatActivity {
    ImageView imgFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        imgFullScreen = findViewById(R.id.imgFullScreen);

        String url = getIntent().getStringExtra("imagefrom");
        if (url != null && !url.isEmpty()) {
            // Picasso loads in the background and sets the bitmap into the view once it arrives.
            Picasso.with(this).load(url).into(imgFullScreen);
        }
    }
}
