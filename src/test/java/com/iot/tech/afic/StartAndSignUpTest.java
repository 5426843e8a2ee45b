/*
 * Walks the start flow under Robolectric: HomeActivity goes to sign-up when nobody is signed in,
 * to the trip profile when no trip is saved, and otherwise shows the fare guide and starts the
 * location service. Sign-up is driven through the terms dialog, the phone number and the OTP, with
 * TestSupport.sentCode supplying the code that was sent; profile set-up goes through a transit
 * picker filled from Firestore "transits". Results are checked in what each step leaves behind:
 * started intents, Firebase Auth's current user, the "users" document, User.getInstance and
 * default shared preferences.
 */
package com.iot.tech.afic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.iot.tech.afic.database.LocalDb2;
import com.iot.tech.afic.fragments.NewFareGuideFragment;
import com.iot.tech.afic.newmodels.BusStop;
import com.iot.tech.afic.newmodels.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The start, the sign-up and the profile set-up, and their input errors. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignUpTest {

    /**
     * The app's default shared preferences, holding the terms flag, trip profile and transit name.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.startApp();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startLeadsToSignUpThenTripProfileThenFareGuideWithMenu() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no signed-in user, home starts SignUpActivity and finishes itself.
        assertEquals(SignUpActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());

        TestSupport.signedInUser("+639171234567");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent trip = next(home);
        assertEquals(TripProfileActivity.class.getName(), trip.getComponent().getClassName());
        // Signed in but with no saved trip, home opens TripProfileActivity with "fromHome" set to
        // true.
        assertTrue(trip.getBooleanExtra("fromHome", false));

        // The saved trip is JSON with route, direction and series; the header shows its direction.
        prefs.edit().putString("tripProfile", "{\"route\":\"Cubao - Baguio\",\"direction\":\"Northbound\",\"seriesNo\":\"000\"}").commit();
        // Bus stops are cleared first, then two are inserted out of KM order; the grid must show
        // exactly two entries.
        TestSupport.inBackground(() -> {
            LocalDb2.busStops().deleteAll();
            LocalDb2.busStops().insertBusStop(stop("Baguio", 250));
            LocalDb2.busStops().insertBusStop(stop("Cubao", 0));
            return null;
        });
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted before home is built, so it can start LocationUpdatesService at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        assertTrue(shown instanceof NewFareGuideFragment);
        assertEquals("Northbound", ((TextView) home.findViewById(R.id.txtRoute)).getText().toString());
        RecyclerView grid = home.findViewById(R.id.rvFareGuide);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertNotNull(TestSupport.findText(grid, "Cubao"));
        assertEquals(LocationUpdatesService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Each menu item opens its own screen; next consumes one started intent per check.
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), next(home).getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.menu_ticket_history);
        assertEquals(TicketHistoryActivity.class.getName(), next(home).getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.menu_buses);
        assertEquals(BusesActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void signUpAsksTermsThenSendsOtpAndOpensProfileSetup() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText phone = signUp.findViewById(R.id.phone);
        phone.setText("+639171234567");
        // Terms are not yet accepted, so the first tap shows the terms dialog instead of sending a
        // code.
        signUp.findViewById(R.id.action).performClick();
        idle();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // Ticking the box shows ACCEPT on the positive button; accepting stores
        // "key_terms_accepted" and starts no screen.
        terms.findViewById(R.id.check_accepted).performClick();
        assertEquals("ACCEPT", terms.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs.getBoolean("key_terms_accepted", false));
        assertNull(shadowOf(signUp).getNextStartedActivity());

        // The next tap sends the OTP: the message names the number and the OTP field becomes
        // visible.
        signUp.findViewById(R.id.action).performClick();
        idle();
        TextView message = signUp.findViewById(R.id.message);
        assertEquals("OTP has been sent to\n+639171234567", message.getText().toString());
        EditText otp = signUp.findViewById(R.id.otp);
        assertEquals(View.VISIBLE, otp.getVisibility());
        // Entering the sent code signs the user in and opens SetupProfileActivity.
        otp.setText(TestSupport.sentCode());
        signUp.findViewById(R.id.action).performClick();
        idle();
        assertEquals(SetupProfileActivity.class.getName(), next(signUp).getComponent().getClassName());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signUpRefusesEmptyPhoneShortOtpAndWrongOtp() {
        // Terms are stored as accepted, so the first tap goes straight to checking the phone
        // number.
        prefs.edit().putBoolean("key_terms_accepted", true).commit();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText phone = signUp.findViewById(R.id.phone);
        View action = signUp.findViewById(R.id.action);
        // An empty number gets a "Required" error and the OTP field stays hidden.
        action.performClick();
        idle();
        assertEquals("Required", phone.getError().toString());
        assertEquals(View.GONE, signUp.findViewById(R.id.otp).getVisibility());

        phone.setText("+639171234567");
        action.performClick();
        idle();
        EditText otp = signUp.findViewById(R.id.otp);
        // Five digits are refused with an error asking for six.
        otp.setText("12345");
        action.performClick();
        idle();
        assertEquals("Please enter the 6-Digit OTP", otp.getError().toString());

        String code = TestSupport.sentCode();
        // The wrong code is the sent code plus one, modulo 1000000 and zero-padded to six digits,
        // e.g. 999999 becomes 000000, so it always has six digits and never matches.
        otp.setText(String.format(Locale.ROOT, "%06d", (Integer.parseInt(code) + 1) % 1000000));
        action.performClick();
        idle();
        // The error text appears somewhere under the root view; no screen opens and nobody is
        // signed in.
        assertNotNull(TestSupport.findText(signUp.findViewById(R.id.root), "The verification code is invalid"));
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void setupProfilePicksTransitSavesUserAndGoesHome() {
        String uid = TestSupport.signedInUser("+639171234567").getUid();
        // Two transit documents fill the picker.
        transit("Baliwag Transit");
        transit("TAS P2P");
        SetupProfileActivity setup = Robolectric.buildActivity(SetupProfileActivity.class).setup().get();
        setup.findViewById(R.id.register_transit_name).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findText(picker.getWindow().getDecorView(), "Baliwag Transit"));
        // Picking a transit writes its name into the transit field.
        TestSupport.click(TestSupport.findText(picker.getWindow().getDecorView(), "TAS P2P"));
        idle();
        assertEquals("TAS P2P", text(setup, R.id.register_transit_name));

        ((EditText) setup.findViewById(R.id.register_name)).setText("Maria Santos");
        ((EditText) setup.findViewById(R.id.register_email)).setText("maria@example.com");
        ((EditText) setup.findViewById(R.id.register_mobile)).setText("09171234567");
        // Submitting writes the "users" document under the user's ID with type "afcs" and a qrpay
        // value, fills User.getInstance, stores "transitName" and opens home.
        setup.findViewById(R.id.button3).performClick();
        idle();

        assertEquals(HomeActivity.class.getName(), next(setup).getComponent().getClassName());
        DocumentSnapshot saved = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult();
        assertEquals("Maria Santos", saved.getString("fullName"));
        assertEquals("maria@example.com", saved.getString("email"));
        assertEquals("afcs", saved.getString("type"));
        assertNotNull(saved.getString("qrpay"));
        assertEquals("maria@example.com", User.getInstance().getEmail());
        assertEquals("TAS P2P", prefs.getString("transitName", null));
    }

    @Test
    public void setupProfileWithAnEmptyFieldShowsToastAndSavesNothing() {
        String uid = TestSupport.signedInUser("+639171234567").getUid();
        // No transit is picked here, so one field stays empty.
        SetupProfileActivity setup = Robolectric.buildActivity(SetupProfileActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.register_name)).setText("Maria Santos");
        ((EditText) setup.findViewById(R.id.register_email)).setText("maria@example.com");
        ((EditText) setup.findViewById(R.id.register_mobile)).setText("09171234567");
        setup.findViewById(R.id.button3).performClick();
        idle();
        assertEquals("Please complete all the fields", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setup).getNextStartedActivity());
        // The refused form leaves no "users" document behind.
        assertTrue(!FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().exists());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the next started intent and fails with a message if there is none; each call
     * consumes one.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A bus stop's ID is its name.
     */
    private static BusStop stop(String name, int km) {
        BusStop stop = new BusStop();
        stop.setId(name);
        stop.setKm(km);
        return stop;
    }

    /**
     * Each transit document's ID is its name.
     */
    private static void transit(String name) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("transitName", name);
        FirebaseFirestore.getInstance().collection("transits").document(name).set(fields);
    }


}
