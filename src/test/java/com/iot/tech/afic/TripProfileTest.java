/*
 * Drives the trip-profile screen under Robolectric, opened with "fromHome" set, and checks what
 * saving it leaves behind. Each field is filled through pick, which opens that field's list dialog
 * and taps an entry. The first test fills every field, confirms the save, then reads back shared
 * preferences, the Firestore trip and bundle documents, and the local bus stops. The second test
 * leaves the conductor empty and checks that nothing is written.
 */
package com.iot.tech.afic;

import static com.iot.tech.afic.TripFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.iot.tech.afic.database.LocalDb2;
import com.iot.tech.afic.newmodels.BusStop;
import com.iot.tech.afic.newmodels.FareGuide;
import com.iot.tech.afic.newmodels.TripProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The trip profile, picked from the transit's Firestore data and saved. */
@RunWith(RobolectricTestRunner.class)
public class TripProfileTest {

    private TripProfileActivity activity;

    @Before
    public void setUp() {
        TripFixture.company();
        activity = Robolectric.buildActivity(TripProfileActivity.class,
                new Intent(TripFixture.app(), TripProfileActivity.class).putExtra("fromHome", true)).setup().get();
        TestSupport.waitFor(() -> true);
    }

    /** Taps a field (its android:onClick picker) and picks the item from the list dialog shown. */
    private void pick(int field, String item) {
        // The dialog is read right after the click, so it must be the one this field just opened.
        activity.findViewById(field).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The entry may not be listed yet, so this waits until the item's text shows up before
        // tapping its row.
        TestSupport.waitFor(() -> TestSupport.findText(dialog.getRecyclerView(), item) != null);
        dialog.getRecyclerView().findContainingItemView(TestSupport.findText(dialog.getRecyclerView(), item)).performClick();
        // Waiting for the dialog to close keeps the next pick from grabbing this dialog again as
        // the latest one.
        TestSupport.waitFor(() -> !dialog.isShowing());
    }

    private String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void picksRouteBusAndCrewThenSavesTheTripAndItsStops() {
        pick(R.id.route, TripFixture.ROUTE);
        // Picking the route fills the bus class with "Ordinary" before any class is chosen.
        assertEquals("Ordinary", field(R.id.bus_class));
        pick(R.id.bus_class, "Aircon");
        pick(R.id.bus, "BUS-07");
        // Picking the bus fills its plate as well.
        assertEquals("ABC 123", field(R.id.plate));
        pick(R.id.driver, "Pedro Driver");
        pick(R.id.conductor, "Maria Conductor");
        pick(R.id.direction, "Southbound");

        activity.findViewById(R.id.btnSaveTripProfile).performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The confirm dialog turns into a success alert when saving ends, so its type tells when
        // the stored values can be read.
        TestSupport.waitFor(() -> confirm.getAlertType() == SweetAlertDialog.SUCCESS_TYPE);

        Gson gson = new Gson();
        TripProfile trip = gson.fromJson(prefs().getString("tripProfile", null), TripProfile.class);
        assertEquals("Pedro Driver", trip.getDriverID());
        assertEquals("Maria Conductor", trip.getConductorID());
        assertEquals("Aircon", trip.getBusClass());
        assertEquals("000", trip.getSeriesNo());
        FareGuide guide = gson.fromJson(prefs().getString("fareGuide", null), FareGuide.class);
        // Both discounted values are 80% of the regular ones: a minimum fare of 12 gives 9.6, and
        // the route's perKM of 2.0 gives 1.6.
        assertEquals(12, guide.getRegularMinFare(), 1e-9);
        assertEquals(9.6, guide.getDiscountedMinFare(), 1e-9);
        assertEquals(1.6, guide.getDiscountedPerKM(), 1e-9);
        assertEquals(TripFixture.MIN_KM, guide.getMinKM());
        assertTrue(prefs().getString("route", "").contains("\"perKM\":2.0"));
        assertEquals(1, prefs().getInt("ticketNo", 0));
        assertEquals(50, prefs().getInt("capacity", 0));

        String tripID = prefs().getString("tripID", null);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        DocumentSnapshot saved = db.collection("trip_profiles/" + TripFixture.TRANSIT + "/trips").document(tripID).get().getResult();
        assertEquals("BUS-07", saved.getString("busNo"));
        // Bundle "000" is the trip's series number, and it is now marked in use by the conductor
        // for this trip.
        DocumentSnapshot bundle = db.collection("transits/" + TripFixture.TRANSIT + "/bundles").document("000").get().getResult();
        assertEquals(tripID, bundle.getString("tripID"));
        assertEquals("Maria Conductor", bundle.getString("user"));
        assertEquals(Boolean.TRUE, bundle.getData().get("inUse"));

        // Southbound: the stops from the far end back, stored in that order
        List<String> stops = new ArrayList<>();
        // The stops are read off the main thread, and their order is the order they were stored
        // in.
        for (BusStop b : TestSupport.inBackground(() -> LocalDb2.busStops().loadAllBusStops())) {
            stops.add(b.getId());
        }
        assertEquals(List.of("Alabang", "Bicutan", "Baclaran", "Lawton"), stops);

        // The same dialog, now a success alert, closes the screen when its confirm button is
        // tapped.
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRequiredAndNothingIsSaved() {
        pick(R.id.route, TripFixture.ROUTE);
        pick(R.id.bus, "BUS-07");
        pick(R.id.driver, "Pedro Driver");
        pick(R.id.direction, "Northbound");

        activity.findViewById(R.id.btnSaveTripProfile).performClick();

        assertEquals("Required", ((EditText) activity.findViewById(R.id.conductor)).getError().toString());
        // No confirm dialog appears, so saving stops at validation.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertNull(prefs().getString("tripProfile", null));
    }
}
