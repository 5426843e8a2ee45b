/*
 * Reads values from the application's manifest meta-data, looking up the app's own package through
 * the package manager.
 */
package com.mivavex.utillib.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestMetaDataHelper {
    private final Context context;

    public ManifestMetaDataHelper(Context context) {
        this.context = context;
    }

    /**
     * @return the value of the application's manifest meta-data for the key, null when absent
     */
    public String getStringForKey(String key) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                return null;
            }
            Object value = applicationInfo.metaData.get(key);
            // Meta-data that is not a string comes back as its `toString` form, so an integer 5
            // gives "5".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the caller gets null, the same as for an absent key.
            return null;
        }
    }
}
