/*
 * Returns the application's package name for any given context.
 */
package com.mivavex.utillib.helper;

import android.content.Context;

public class AppIdHelper {
    private final Context context;

    public AppIdHelper(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return context.getApplicationContext().getPackageName();
    }
}
