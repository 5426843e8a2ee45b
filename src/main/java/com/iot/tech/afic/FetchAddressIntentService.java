/*
 * Reverse-geocodes one Location per request on the IntentService worker thread and reports the
 * outcome through the caller's ResultReceiver. A caller puts a ResultReceiver under RECEIVER and a
 * Location under LOCATION_DATA_EXTRA in the start intent. onHandleIntent reads both and asks the
 * Geocoder created in onCreate for at most one address. It then passes either the joined address
 * lines with SUCCESS_RESULT or an error text with FAILURE_RESULT to deliverResult, which wraps the
 * text in a Bundle under RESULT_DATA_KEY.
 */
package com.iot.tech.afic;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Looks up the address of a location and sends it (or an error message) to the receiver
public class FetchAddressIntentService extends IntentService {
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final String RECEIVER = "com.google.android.gms.location.sample.locationaddress.RECEIVER";
    public static final String LOCATION_DATA_EXTRA = "com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA";
    public static final String RESULT_DATA_KEY = "com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY";
    private static final String TAG = "FetchAddressIS";
    /**
     * Created in onCreate with the device's default locale, so address lines come back in that
     * locale; every onHandleIntent call uses this one instance.
     */
    Geocoder geocoder;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        geocoder = new Geocoder(this, Locale.getDefault());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is dropped without a reply, because the receiver itself travels inside the
        // intent.
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        if (location == null) {
            deliverResult(receiver, FAILURE_RESULT, "No location data provided");
            return;
        }

        // addresses stays null and errorMessage stays empty when the Geocoder throws, so the check
        // below can tell a thrown error from an empty answer.
        List<Address> addresses = null;
        String errorMessage = "";
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            errorMessage = "Service not available";
            Log.e(TAG, errorMessage, e);
        } catch (IllegalArgumentException e) {
            errorMessage = "Invalid latitude or longitude used";
            Log.e(TAG, errorMessage + ". Latitude = " + location.getLatitude()
                    + ", Longitude = " + location.getLongitude(), e);
        }

        // Both a failed lookup and a lookup with no match arrive here; a message set by one of the
        // catch blocks is kept, otherwise the text becomes "No address found".
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = "No address found";
            }
            deliverResult(receiver, FAILURE_RESULT, errorMessage);
        } else {
            Address address = addresses.get(0);
            List<String> lines = new ArrayList<>();
            // getMaxAddressLineIndex is inclusive, hence the <=: with a maximum index of 1, two
            // lines a and b are sent as "a, b". A maximum of -1 runs no iteration and sends an
            // empty string as a success.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                lines.add(address.getAddressLine(i));
            }
            deliverResult(receiver, SUCCESS_RESULT, TextUtils.join(", ", lines));
        }
    }

    private void deliverResult(ResultReceiver receiver, int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        receiver.send(resultCode, bundle);
    }
}
