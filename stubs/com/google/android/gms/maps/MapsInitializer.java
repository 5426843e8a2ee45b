// Stand-in for Google Maps' MapsInitializer (play-services-maps is not on this build):
// there is nothing to set up for the stand-in renderer.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    /** What initialize answers when it went well. */
    public static final int SUCCESS = 0;

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        return SUCCESS;
    }
}
