/*
 * Hands out one shared QRPay client that builds a Retrofit `QRPayAPI` from the base URL in the
 * default shared preferences, falling back to the app's string resource. `getInstance` creates the
 * client lazily. `getQrPayAPI` reads the URL again on every call and rebuilds the service only
 * when none exists or the URL has changed, so a new preference value applies from the next call.
 * Both methods are synchronized, so concurrent callers never see a half-built service.
 */
package com.iot.tech.afic.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.iot.tech.afic.R;
import com.iot.tech.afic.providers.ContextProvider;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QRPayClient {

    // the QRPay base URL is a setting: this preference, else the qrpay_base_url resource
    private static final String PREF_BASE_URL = "qrpayBaseUrl";

    private static QRPayClient instance;

    /**
     * The URL that the cached `qrPayAPI` was built with; it is compared against the current
     * setting to decide whether to rebuild.
     */
    private String baseUrl;
    private QRPayAPI qrPayAPI;

    private QRPayClient() {

    }

    public static synchronized QRPayClient getInstance() {
        if (instance == null) {
            instance = new QRPayClient();
        }
        return instance;
    }

    public synchronized QRPayAPI getQrPayAPI() {
        Context context = ContextProvider.context();
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_BASE_URL, context.getString(R.string.qrpay_base_url));
        // Example: if the setting changes from URL A to URL B, the next call finds B not equal to
        // A, builds a new service for B, and later calls reuse it until the URL changes again.
        if (qrPayAPI == null || !url.equals(baseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // responses are handled on the main thread
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
            qrPayAPI = retrofit.create(QRPayAPI.class);
            // These fields are assigned only after the build succeeds. If Retrofit rejects a
            // malformed URL, the exception propagates, the old service and URL stay cached, and
            // the next call retries.
            baseUrl = url;
        }
        return qrPayAPI;
    }
}
