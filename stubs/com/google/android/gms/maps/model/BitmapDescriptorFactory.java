// Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps is not on this build).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image == null");
        }
        return new BitmapDescriptor(image);
    }
}
