/*
 * Static shortcuts for reading and writing one boolean in the app's default shared preferences;
 * the setter saves with `apply()`, which does not wait for the disk write.
 */
package com.iot.tech.afic.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPref {

    public static boolean getprefBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setprefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
