/*
 * Sets up what each trip, ticket and tracking test needs and reads back what the app stored.
 * company() resets the app, signs in a conductor and writes the route, stops, bus and personnel
 * documents to Firestore. trip() then stores a trip profile and fare guide in preferences and the
 * bus stops in Room, and home() launches HomeActivity once its grid lists the four stops. Each
 * launched activity stays in OPEN until close() destroys it, and Room reads go through
 * TestSupport.inBackground so they stay off the main thread.
 */
package com.iot.tech.afic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.iot.tech.afic.database.LocalDb2;
import com.iot.tech.afic.newmodels.BusStop;
import com.iot.tech.afic.newmodels.FareGuide;
import com.iot.tech.afic.newmodels.Ticket;
import com.iot.tech.afic.newmodels.TripProfile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.simbio.encryption.Encryption;

/** A transit company's data as its other devices keep it, and a conductor's trip, for the trip, ticket and tracking tests. */
final class TripFixture {
    static final String TRANSIT = "TAS P2P";
    static final String ROUTE = "Lawton-Alabang";
    // a stop every km, in km order; their ids sort otherwise
    static final String[] STOPS = {"Lawton", "Baclaran", "Bicutan", "Alabang"};
    /**
     * One latitude and longitude pair per stop, in the order of STOPS.
     */
    static final double[][] POS = {{14.5826, 120.9787}, {14.5333, 120.9980}, {14.4870, 121.0440}, {14.4195, 121.0391}};
    /**
     * The same fares go into the Firestore route and the local fare guide: 12 up to MIN_KM, then 2
     * a km, so km 2 costs 14. DISC is written only to the route.
     */
    static final double MIN_FARE = 12, PER_KM = 2, DISC = 80;
    static final int MIN_KM = 1;

    /**
     * This list is static, so close() must empty it after each test or controllers would pile up
     * across tests.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private TripFixture() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static Encryption encryption() {
        // The Encryption is built on each call with the same fixed arguments. The tests decrypt
        // the app's QR content with it, so it has to match what the app uses.
        return Encryption.getDefault("ENCRYPTION_KEY_PLACEHOLDER", "ENCRYPTION_SALT_PLACEHOLDER", new byte[16]);
    }

    /** The app started, a conductor signed in, and the transit's route, stops, buses and personnel in Firestore. */
    static void company() {
        TestSupport.startApp();
        // fragments that earlier tests left resumed stay registered in this process-wide broadcast manager
        try {
            // Clearing the private static singleton makes the next getInstance build a new manager
            // with no receivers.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TestSupport.signedInUser("+639171234567");
        prefs().edit().putString("transitName", TRANSIT).commit();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> route = new HashMap<>();
        route.put("minFare", MIN_FARE);
        route.put("minKM", MIN_KM);
        route.put("perKM", PER_KM);
        route.put("disc", DISC);
        route.put("busTypes", Arrays.asList("Ordinary", "Aircon"));
        db.collection("transits").document(TRANSIT).collection("routes").document(ROUTE).set(route);
        for (int i = 0; i < STOPS.length; i++) {
            // Each stop's document id is its name and its km is its position, so Lawton is km 0
            // and Alabang km 3.
            db.collection("transits/" + TRANSIT + "/routes/" + ROUTE + "/stops").document(STOPS[i])
                    .set(map("km", i, "lat", POS[i][0], "lng", POS[i][1]));
        }
        db.collection("transits/" + TRANSIT + "/buses").document("BUS-07").set(map("plateNo", "ABC 123", "capacity", 50));
        db.collection("transits/" + TRANSIT + "/personnel").document("Pedro Driver").set(map("position", "Driver"));
        db.collection("transits/" + TRANSIT + "/personnel").document("Maria Conductor").set(map("position", "Conductor"));
    }

    /** What a saved Northbound trip leaves (as TripProfileActivity stores it), with the given ticket series. */
    static void trip(String series) {
        TripProfile trip = new TripProfile();
        trip.setTransitID(TRANSIT);
        trip.setDriverID("Pedro Driver");
        trip.setConductorID("Maria Conductor");
        trip.setBusNo("BUS-07");
        trip.setPlateNo("ABC 123");
        trip.setBusClass("Ordinary");
        trip.setRoute(ROUTE);
        trip.setDirection("Northbound");
        trip.setSeriesNo(series);
        FareGuide guide = new FareGuide();
        guide.setRegularMinFare(MIN_FARE);
        guide.setRegularPerKM(PER_KM);
        guide.setMinKM(MIN_KM);
        Gson gson = new Gson();
        // commit() writes synchronously, so HomeActivity sees the trip at creation; only the
        // regular fares are set on the guide.
        prefs().edit().putString("tripProfile", gson.toJson(trip)).putString("fareGuide", gson.toJson(guide))
                .putString("tripID", "trip-1").commit();
        // The stops are replaced rather than added, so calling trip() again, as the series test
        // does, still leaves exactly four rows.
        TestSupport.inBackground(() -> {
            LocalDb2.busStops().deleteAll();
            for (int i = 0; i < STOPS.length; i++) {
                BusStop b = new BusStop();
                b.setId(STOPS[i]);
                b.setKm(i);
                b.setLat(POS[i][0]);
                b.setLng(POS[i][1]);
                LocalDb2.busStops().insertBusStop(b);
            }
            return null;
        });
    }

    /** The launcher with location allowed, once its fare guide shows the stops. */
    static HomeActivity home() {
        // Location permission is granted before setup so the activity has it from the start.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        OPEN.add(controller);
        HomeActivity home = controller.get();
        // The grid fills asynchronously; four items mean the stops have been loaded.
        TestSupport.waitFor(() -> grid(home).getAdapter() != null && grid(home).getAdapter().getItemCount() == STOPS.length);
        return home;
    }

    /** Closes the launched homes, as the user leaving the app. */
    static void close() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    static RecyclerView grid(HomeActivity home) {
        return home.findViewById(R.id.rvFareGuide);
    }

    /** The grid's item at a position, scrolled into view. */
    static View item(HomeActivity home, int position) {
        RecyclerView grid = grid(home);
        // RecyclerView binds only the rows in view; scrolling and then idling the looper binds the
        // row at position.
        grid.scrollToPosition(position);
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tappable card of a stop. */
    static View stop(HomeActivity home, String name) {
        // An unknown name gives position -1, and the wait for that row then times out. The text
        // check catches a grid whose order differs from STOPS.
        View item = item(home, Arrays.asList(STOPS).indexOf(name));
        if (!name.equals(text(item, R.id.txtStop))) {
            throw new AssertionError("no stop " + name);
        }
        return item.findViewById(R.id.list_item_fare_guide_layout);
    }

    /** Taps a stop; when a ticket is issued, waits until it is stored. */
    static void tap(HomeActivity home, String name) {
        // A refused tap leaves the panel hidden and returns at once. An issued ticket shows the
        // panel and is waited for until Room holds one more row.
        int before = tickets().size();
        stop(home, name).performClick();
        if (home.findViewById(R.id.layout_generated_fare).getVisibility() == View.VISIBLE) {
            TestSupport.waitFor(() -> tickets().size() > before);
        }
    }

    static List<Ticket> tickets() {
        return TestSupport.inBackground(() -> LocalDb2.tickets().loadAllTickets());
    }

    static double balance() {
        return TestSupport.inBackground(() -> LocalDb2.coldLedgerEntries().getBalance());
    }

    static Ticket remoteTicket(String id) {
        DocumentSnapshot d = FirebaseFirestore.getInstance().collection("tickets").document(id).get().getResult();
        // Returns null when no Firestore document exists for the id.
        return d.exists() ? d.toObject(Ticket.class) : null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Map<String, Object> map(Object... pairs) {
        // Arguments alternate key and value. Keys must be Strings, and an odd count fails on the
        // last key with ArrayIndexOutOfBoundsException.
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
