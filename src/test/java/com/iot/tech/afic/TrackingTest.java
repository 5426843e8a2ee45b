/*
 * Checks that location fixes highlight the stop the bus is at in the home grid and write one bus
 * document, with the fixture's bus number, route and position, to Firestore's buses collection.
 * The fixes come either through LocationUpdatesService or as broadcasts sent directly. A stop
 * counts as current when its card background is the yellow ColorDrawable, and the radiusLandmark
 * preference sets how close a fix must be.
 */
package com.iot.tech.afic;

import static com.iot.tech.afic.TripFixture.POS;
import static com.iot.tech.afic.TripFixture.STOPS;
import static com.iot.tech.afic.TripFixture.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bus's locations mark the current stop and move the bus in Firestore. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * Opaque yellow in ARGB, used as the background of a current stop's card.
     */
    private static final int YELLOW = 0xFFFFD600;

    @Before
    public void setUp() {
        TripFixture.company();
        TripFixture.trip("000");
    }

    @After
    public void tearDown() {
        TripFixture.close();
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The stops shown as current (highlighted) in the grid. */
    private static List<String> current(HomeActivity home) {
        List<String> current = new ArrayList<>();
        for (String stop : STOPS) {
            // The cast fails if a card's background is not a plain color.
            if (((ColorDrawable) TripFixture.stop(home, stop).getBackground()).getColor() == YELLOW) {
                current.add(stop);
            }
        }
        return current;
    }

    private static List<DocumentSnapshot> buses() {
        return FirebaseFirestore.getInstance().collection("buses").get().getResult().getDocuments();
    }

    /**
     * Sends the same broadcast the location service sends, then idles the main looper once so
     * HomeActivity handles it before the test reads the grid.
     */
    private static void broadcast(Location location) {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(LocationUpdatesService.ACTION_BROADCAST)
                .putExtra(LocationUpdatesService.EXTRA_LOCATION, location));
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void aGpsFixFromTheLocationServiceMarksTheNearestStopAndPublishesTheBus() {
        HomeActivity home = TripFixture.home();
        // HomeActivity starts LocationUpdatesService itself. The test builds that service from the
        // same intent and starts it, so the simulated fix passes through the real service.
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationUpdatesService.class, started).create().startCommand(0, 1);

        LocationManager locations = app().getSystemService(LocationManager.class);
        // The fix lies 0.001 degrees of latitude north of Baclaran, so Baclaran is its nearest
        // stop.
        shadowOf(locations).simulateLocation(at(POS[1][0] + 0.001, POS[1][1]));
        TestSupport.waitFor(() -> buses().size() == 1);

        assertEquals(List.of("Baclaran"), current(home));
        DocumentSnapshot bus = buses().get(0);
        assertEquals("BUS-07", bus.getString("busNo"));
        assertEquals(TripFixture.ROUTE, bus.getString("route"));
        assertEquals(POS[1][0] + 0.001, bus.getDouble("lat"), 1e-9);
        assertEquals(POS[1][1], bus.getDouble("lng"), 1e-9);
    }

    @Test
    public void onlyAStopWithinTheLandmarkRadiusBecomesCurrentAndTheOneBusIsMoved() {
        // With a 100 m radius, a fix 300 m away marks no stop but still publishes the bus.
        TripFixture.prefs().edit().putString("radiusLandmark", "100").commit();
        HomeActivity home = TripFixture.home();

        broadcast(at(POS[0][0] + 0.0027, POS[0][1])); // about 300 m from Lawton
        assertEquals(List.of(), current(home));
        TestSupport.waitFor(() -> buses().size() == 1);

        broadcast(at(POS[0][0], POS[0][1]));
        assertEquals(List.of("Lawton"), current(home));

        broadcast(at(POS[2][0] + 0.0004, POS[2][1])); // about 45 m from Bicutan
        assertEquals(List.of("Bicutan"), current(home));
        // Waits for the stored latitude to reach the new fix; the count after it shows the same
        // document was updated.
        TestSupport.waitFor(() -> buses().get(0).getDouble("lat") == POS[2][0] + 0.0004);
        assertEquals(1, buses().size());
        assertEquals(POS[2][1], buses().get(0).getDouble("lng"), 1e-9);
    }
}
