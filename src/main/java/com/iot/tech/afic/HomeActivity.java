/*
 * Acts as the main screen once a user exists. onCreate sends a missing user to SignUpActivity and
 * finishes. Each onResume first requires a "tripProfile" preference: the first time it is missing,
 * TripProfileActivity opens once, and if it is still missing on return, the activity finishes.
 * With a profile, a NewFareGuideFragment is placed in home_container whenever none has been shown
 * or the stored "tripID" differs from the one last shown. LocationUpdatesService is then started
 * once, after a location permission request if needed, and stopped when the activity finishes for
 * good.
 */
package com.iot.tech.afic;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iot.tech.afic.fragments.NewFareGuideFragment;
import com.iot.tech.afic.newmodels.User;

public class HomeActivity extends AppCompatActivity {
    /**
     * Request code that ties onRequestPermissionsResult to the location request made here.
     */
    private static final int REQ_LOCATION = 3001;
    SharedPreferences sharedPreferences;
    // tripID of the trip the fragment shows; a newly saved trip gets a new one
    String shownTripID;
    /**
     * False until the first fragment commit, so the first resume with a profile always loads a
     * fare guide.
     */
    boolean fareGuideShown = false;
    /**
     * Set before opening the trip profile, so the next resume that still finds no profile finishes
     * instead of opening it again.
     */
    boolean tripProfileAsked = false;
    /**
     * Makes startLocationService act at most once per activity instance, even after a denial.
     * onDestroy also reads it to decide whether to stop the service.
     */
    boolean locationRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so for this path sharedPreferences is left null.
        if (User.getInstance() == null) {
            startActivity(new Intent(this, SignUpActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A finish() from onCreate still lets onResume run, with sharedPreferences null, so it
        // must stop here.
        if (isFinishing()) {
            return;
        }
        if (sharedPreferences.getString("tripProfile", null) == null) {
            if (tripProfileAsked) {
                // came back from the trip profile without saving a trip
                finish();
            } else {
                tripProfileAsked = true;
                Intent intent = new Intent(this, TripProfileActivity.class);
                intent.putExtra("fromHome", true);
                startActivity(intent);
            }
            return;
        }

        String tripID = sharedPreferences.getString("tripID", null);
        // A null tripID never forces a reload once a guide is shown. For example, shown "A" and
        // stored "B" reloads, while stored null keeps "A" on screen.
        if (!fareGuideShown || (tripID != null && !tripID.equals(shownTripID))) {
            // (re)load the fare guide so that it shows the stops of the current trip
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_container, new NewFareGuideFragment())
                    .commitNow();
            // The flags are updated only after commitNow has applied the replace synchronously.
            fareGuideShown = true;
            shownTripID = tripID;
        }
        startLocationService();
    }

    private void startLocationService() {
        if (locationRequested) {
            return;
        }
        locationRequested = true;
        // With the permission, the service starts at once. Otherwise the permission callback
        // starts it. A denial is not asked again by this instance, because locationRequested is
        // already true.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, LocationUpdatesService.class));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQ_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_LOCATION) {
            // Checks the fine-location permission directly rather than grantResults, so a grant of
            // coarse location alone does not start the service.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(this, LocationUpdatesService.class));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the service only on a real finish, not on a destroy caused by a configuration
        // change, and only if this instance asked for it.
        if (isFinishing() && locationRequested) {
            stopService(new Intent(this, LocationUpdatesService.class));
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.menu_ticket_history) {
            startActivity(new Intent(this, TicketHistoryActivity.class));
            return true;
        } else if (id == R.id.menu_buses) {
            startActivity(new Intent(this, BusesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
