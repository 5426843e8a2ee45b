// Stand-in for Google Maps' BitmapDescriptor (play-services-maps is not on this build):
// the picture of a marker; here it keeps the bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The bitmap this descriptor was made from (for tests). */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
