/*
 * A content provider used only to capture the application context and expose it statically through
 * context(). Its onCreate stores the context, and its data operations return null or 0 without
 * touching any data.
 */
package com.iot.tech.afic.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the application context for classes that have none (declared in the manifest,
 * so it is created with the application)
 */
public class ContextProvider extends ContentProvider {

    /**
     * Static and set in onCreate; it stays null until then, so callers such as LocalDb2 must not
     * run before the provider is created.
     */
    private static Context context;

    public static Context context() {
        return context;
    }

    @Override
    public boolean onCreate() {
        // The application context is one process-wide object, so LocalDb2's identity check sees
        // the same context each time and keeps a single database.
        context = getContext().getApplicationContext();
        // Returning true reports a successful start to the system.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
