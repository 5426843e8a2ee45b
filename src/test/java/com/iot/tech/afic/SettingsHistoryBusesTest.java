/*
 * Exercises the settings list, the ticket history and the bus list with a signed-in user, checking
 * what each row shows and what a tap starts or saves. Settings values are checked in default
 * shared preferences under "radiusLandmark" and "bCodePurpose" and in the refreshed rows alike.
 * Tickets are inserted into the local database off the main thread and buses are written as
 * Firestore "Chatrooms" documents; the tests then wait for the adapter count and idle the main
 * looper before reading rows. Rows are read through item, which scrolls a position into view first
 * so that its view holder exists.
 */
package com.iot.tech.afic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.iot.tech.afic.adapters.SettingsAdapter;
import com.iot.tech.afic.database.LocalDb2;
import com.iot.tech.afic.newmodels.Ticket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Settings, the ticket history and the buses, and the landmark radius input error. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHistoryBusesTest {

    /**
     * The app's default shared preferences, where the settings screen stores its values.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.startApp();
        // The screens tested here need a signed-in user, so it is set before any activity is
        // built.
        TestSupport.signedInUser("+639171234567");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsOpenTripProfileAndSaveRadiusAndScanner() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.rvSettings);
        idle();
        // Three rows: trip profile, landmark radius (500 by default) and scanner (Camera by
        // default).
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("500", value(list, 1));
        assertEquals("Camera", value(list, 2));

        item(list, 0).findViewById(R.id.arrow).performClick();
        Intent trip = shadowOf(settings).getNextStartedActivity();
        assertEquals(TripProfileActivity.class.getName(), trip.getComponent().getClassName());

        // The radius row opens a dialog with a decimal number field; OK stores the text as a
        // string and refreshes the row.
        item(list, 1).findViewById(R.id.arrow).performClick();
        idle();
        Dialog radius = ShadowDialog.getLatestDialog();
        EditText meters = findEditText(radius.getWindow().getDecorView());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, meters.getInputType());
        meters.setText("750");
        TestSupport.click(TestSupport.findText(radius.getWindow().getDecorView(), "OK"));
        idle();
        assertEquals("750", prefs.getString("radiusLandmark", null));
        assertEquals("750", value(list, 1));

        // The scanner row offers choices; picking one stores its label and shows it in the row.
        item(list, 2).findViewById(R.id.arrow).performClick();
        idle();
        Dialog scanner = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findText(scanner.getWindow().getDecorView(), "Camera"));
        TestSupport.click(TestSupport.findText(scanner.getWindow().getDecorView(), "Hardware Scanner"));
        idle();
        assertEquals("Hardware Scanner", prefs.getString("bCodePurpose", null));
        assertEquals("Hardware Scanner", value(list, 2));
    }

    @Test
    public void emptyLandmarkRadiusKeepsTheOldValue() {
        // commit writes at once, so the activity reads 300 when it is created.
        prefs.edit().putString("radiusLandmark", "300").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.rvSettings);
        idle();
        item(list, 1).findViewById(R.id.arrow).performClick();
        idle();
        Dialog radius = ShadowDialog.getLatestDialog();
        EditText meters = findEditText(radius.getWindow().getDecorView());
        assertEquals("300", meters.getText().toString());
        // A blank entry is refused: the old value stays in preferences and in the row, and the
        // dialog stays open.
        meters.setText("");
        TestSupport.click(TestSupport.findText(radius.getWindow().getDecorView(), "OK"));
        idle();
        assertEquals("300", prefs.getString("radiusLandmark", null));
        assertEquals("300", value(list, 1));
        assertTrue(radius.isShowing());
    }

    @Test
    public void ticketHistoryShowsLocalTicketsNewestFirst() {
        // T1 is two hours old, T2 one hour old, T3 new; they are inserted out of order so only
        // sorting can put T3 first.
        long now = System.currentTimeMillis();
        TestSupport.inBackground(() -> {
            LocalDb2.tickets().insertTicket(ticket("T1", "001", 15.0, true, now - 7200000L, 0, 10));
            LocalDb2.tickets().insertTicket(ticket("T3", "003", 42.5, false, now, 10, 35));
            LocalDb2.tickets().insertTicket(ticket("T2", "002", 20.0, false, now - 3600000L, 10, 20));
            return null;
        });
        TicketHistoryActivity history = Robolectric.buildActivity(TicketHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.my_recycler_view);
        // The list fills asynchronously, so the test waits for all three rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        idle();
        // The ticket number reads "Ticket No. " plus the current year plus the series, e.g. series
        // 003 gives the year followed by 003.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        View first = item(list, 0);
        assertEquals("Ticket No. " + year + "003", text(first, R.id.ticketNoView));
        // Fares show two decimals after the peso sign, and the paid flag reads Paid or Pending.
        assertEquals("\u20B1 42.50", text(first, R.id.fareView));
        assertEquals("Pending", text(first, R.id.isPaidView));
        assertEquals("Cubao - Baguio", text(first, R.id.routeView));
        assertEquals("From KM 10 To KM 35", text(first, R.id.fromToKMView));
        assertEquals("Ticket No. " + year + "002", text(item(list, 1), R.id.ticketNoView));
        View last = item(list, 2);
        assertEquals("Ticket No. " + year + "001", text(last, R.id.ticketNoView));
        assertEquals("\u20B1 15.00", text(last, R.id.fareView));
        assertEquals("Paid", text(last, R.id.isPaidView));

        // a newer ticket without series number takes a row that showed another ticket
        TestSupport.inBackground(() -> {
            // T4 is the newest and has no series, so it moves to row 0, whose holder showed T3;
            // the row must show "Unused Ticket" and an empty KM text instead of keeping T3's
            // values.
            LocalDb2.tickets().insertTicket(ticket("T4", null, 0, false, now + 1000, 0, 0));
            return null;
        });
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        idle();
        View unused = item(list, 0);
        assertEquals("Unused Ticket", text(unused, R.id.ticketNoView));
        assertEquals("", text(unused, R.id.fromToKMView));
    }

    @Test
    public void settingsReplacedByNoneLeaveNoRows() {
        RecyclerView list = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.rvSettings);
        idle();
        ((SettingsAdapter) list.getAdapter()).replaceAll(null);
        idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void busesListChatroomsWithStatusAndOpenTheFeed() {
        // Two chatroom documents; their status decides each row's icon.
        chatroom("room1", "101", "ABC 1234", "Online");
        chatroom("room2", "202", "XYZ 5678", "Offline");
        BusesActivity buses = Robolectric.buildActivity(BusesActivity.class).setup().get();
        RecyclerView list = buses.findViewById(R.id.rvBuses);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle();
        View online = item(list, 0);
        View offline = item(list, 1);
        assertEquals("101", text(online, R.id.txtBusNumber));
        assertEquals("ABC 1234", text(online, R.id.txtPlateNum));
        assertEquals("Cubao - Baguio", text(online, R.id.txtRoute));
        assertEquals("XYZ 5678", text(offline, R.id.txtPlateNum));
        // Online rows get the green bus icon and Offline rows the black one, compared by resource
        // ID.
        assertEquals(R.drawable.ic_directions_bus_green_24dp, icon(online));
        assertEquals(R.drawable.ic_directions_bus_black_24dp, icon(offline));

        // Tapping a row opens ChatActivity2 with that room's document ID and status.
        offline.performClick();
        Intent feed = shadowOf(buses).getNextStartedActivity();
        assertEquals(ChatActivity2.class.getName(), feed.getComponent().getClassName());
        assertEquals("room2", feed.getStringExtra("documentID"));
        assertEquals("Offline", feed.getStringExtra("status"));
    }

    /**
     * Runs queued main-looper work; needed after clicks and data changes because adapters and
     * dialogs post their updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions not laid out, so the list is
     * scrolled and idled first.
     */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String value(RecyclerView list, int position) {
        return text(item(list, position), R.id.txtSettingsValue);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the resource the drawable was loaded from, so icons are compared
     * by ID, not by pixels.
     */
    private static int icon(View item) {
        ImageView status = item.findViewById(R.id.imgBusStatus);
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    /**
     * Each ticket gets the same route and bus, so the tests vary only series, fare, paid flag,
     * time and KM range.
     */
    private static Ticket ticket(String id, String series, double fare, boolean paid, long created, int from, int to) {
        Ticket ticket = new Ticket();
        ticket.setTicketID(id);
        ticket.setSeriesNo(series);
        ticket.setFare(fare);
        ticket.setPaid(paid);
        ticket.setDateCreated(created);
        ticket.setFromKM(from);
        ticket.setToKM(to);
        ticket.setRoute("Cubao - Baguio");
        ticket.setBusNo("101");
        return ticket;
    }

    /**
     * The IMEI is "35" plus the bus number; the write is not awaited here, and the test waits on
     * the adapter count instead.
     */
    private static void chatroom(String id, String busNumber, String plate, String status) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("busNumber", busNumber);
        fields.put("plateNumber", plate);
        fields.put("route", "Cubao - Baguio");
        fields.put("imei", "35" + busNumber);
        fields.put("status", status);
        FirebaseFirestore.getInstance().collection("Chatrooms").document(id).set(fields);
    }

    /**
     * Depth-first search returning the first EditText under view, or null if there is none; the
     * dialog's field is found by type, not by ID.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


}
