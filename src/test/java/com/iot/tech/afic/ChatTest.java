/*
 * Robolectric tests of the bus camera screens against Firestore data that the tests seed
 * themselves, after TestSupport.startApp. Seeding writes a room document with bus details and a
 * status, plus backdated camera messages under the room's chatMessages collection. Each test
 * builds BusesActivity, ChatActivity2 or ChatActivity, then idles the main looper so listeners
 * deliver. It then checks the status, message rows, relative times, map markers, addresses, the
 * camera toggle and the full-screen picture. Test helpers measure lists at a fixed size and wait
 * in looper time for delayed map work.
 */
package com.iot.tech.afic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The buses' camera feeds, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * One document id shared by the room, its messages and its toggle document.
     */
    private static final String ROOM = "nJH114KOPlL2pHZySyTI";
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Before
    public void setUp() {
        TestSupport.startApp();
    }

    /** What the bus's camera device writes: its room and its status. */
    private void seedRoom(String collection, String status) {
        // The collection depends on the screen: "Chatrooms" for ChatActivity2 and "Status" for
        // ChatActivity, as the second test shows.
        db.collection(collection).document(ROOM).set(map("busNumber", "007", "plateNumber", "ABC 123",
                "route", "Cubao - Baclaran", "imei", "35000", "status", status));
    }

    /** A camera message, ageMinutes old. */
    private DocumentReference seedMessage(String id, double ageMinutes, double lat) {
        DocumentReference doc = db.collection("Chatrooms").document(ROOM).collection("chatMessages").document(id);
        // datetime is a string of epoch milliseconds, backdated by ageMinutes. For example, 2.5
        // minutes is 150000 ms earlier than now.
        doc.set(map("datetime", String.valueOf(System.currentTimeMillis() - (long) (ageMinutes * 60000)),
                "dashboardImage", "https://cam.example/" + id + ".jpg", "username", "camera",
                "latitude", lat, "longitude", 121.0));
        return doc;
    }

    @Test
    public void busCameraFeed() throws Exception {
        // m1 is older at 2.5 minutes and m2 newer at 1.5 minutes. The rows below expect m1 first,
        // so the list runs from oldest to newest.
        seedRoom("Chatrooms", "Online");
        seedMessage("m1", 2.5, 14.5);
        seedMessage("m2", 1.5, 14.6);

        // the conductor taps the bus in the list of buses
        Activity buses = Robolectric.buildActivity(BusesActivity.class).setup().get();
        RecyclerView busList = buses.findViewById(R.id.rvBuses);
        // Waits until the adapter has laid out at least one bus row before tapping it.
        TestSupport.waitFor(() -> laidOut(busList) > 0);
        busList.getChildAt(0).performClick();
        Intent open = shadowOf(buses).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(ChatActivity2.class, open).setup().get();
        // Idles the main looper so the Firestore snapshot callbacks run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Online", text(chat, R.id.txtStatus));
        assertEquals("Camera 35000", text(chat, R.id.txtCameraIMEI));
        RecyclerView messages = chat.findViewById(R.id.rvChats);
        assertEquals(2, laidOut(messages));
        // Relative times round down: 2.5 minutes shows "2 minutes" and 1.5 shows "1 minute", with
        // the singular used for one.
        assertEquals(" * 2 minutes ago", text(messages.getChildAt(0), R.id.message_time));
        assertEquals(" * 1 minute ago", text(messages.getChildAt(1), R.id.message_time));

        // each message's map gets a marker at the message's place
        assertEquals(14.6, markerLatitude(messages.getChildAt(1)), 1e-9);

        // each message's address comes from FetchAddressIntentService
        Intent lookUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), lookUp.getComponent().getClassName());
        FetchAddressIntentService service = Robolectric.buildIntentService(FetchAddressIntentService.class, lookUp).create().get();
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "EDSA, Quezon City");
        // The geocoder result is faked on the service's shadow before onHandleIntent is run by
        // hand, so the address comes from this stub.
        shadowOf(service.geocoder).setFromLocation(Collections.singletonList(address));
        service.onHandleIntent(lookUp);
        shadowOf(Looper.getMainLooper()).idle();
        // After the service result and a looper idle, the address appears in the first row.
        assertEquals("EDSA, Quezon City", text(messages.getChildAt(0), R.id.txtAddress));

        // the camera button asks the bus's camera for a picture
        chat.findViewById(R.id.fabCamera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> toggle = db.collection("toggles").document(ROOM).get().getResult().getData();
        // The tap is expected to write the toggles document for the room, with toggle true and the
        // room's bus number and imei, and to show a "Sent" toast.
        assertEquals(map("toggle", true, "busNumber", "007", "imei", "35000"), toggle);
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());

        // tapping a picture shows it full screen
        messages.getChildAt(1).findViewById(R.id.imgChatMsgPic).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        // The row passes its message's picture URL as "imagefrom", the extra
        // FullScreenImageActivity loads.
        assertEquals("https://cam.example/m2.jpg", full.getStringExtra("imagefrom"));
        assertTrue(Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get()
                .findViewById(R.id.imgFullScreen).isShown());
    }

    @Test
    public void oldMessagesAreDeletedAndStatusFollowsTheCamera() {
        // Granted up front, because ChatActivity asks for READ_PHONE_STATE before it shows
        // messages, as the next test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Runs the same checks on both screens. Only the collection that holds the status differs.
        for (Class<? extends Activity> type : List.of(ChatActivity2.class, ChatActivity.class)) {
            String statusAt = type == ChatActivity.class ? "Status" : "Chatrooms";
            seedRoom(statusAt, "Offline");
            // The 6-minute message is expected to be deleted when the screen opens, while the
            // 1-minute one stays. The cutoff therefore lies somewhere between 1 and 6 minutes.
            DocumentReference old = seedMessage("old", 6, 14.5);
            seedMessage("new", 1, 14.6);
            Activity chat = Robolectric.buildActivity(type, new Intent().putExtra("documentID", ROOM)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(type.getSimpleName(), old.get().getResult().exists());
            RecyclerView messages = chat.findViewById(R.id.rvChats);
            assertEquals(type.getSimpleName(), 1, laidOut(messages));
            assertEquals(" * 1 minute ago", text(messages.getChildAt(0), R.id.message_time));
            assertEquals(type.getSimpleName(), 14.6, markerLatitude(messages.getChildAt(0)), 1e-9);
            assertEquals("Offline", text(chat, R.id.txtStatus));

            // Rewriting the status checks that the screen follows it live through its listener.
            seedRoom(statusAt, "Online");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Online", text(chat, R.id.txtStatus));
            // Resets Firestore before the next screen type seeds the same documents again.
            FirebaseFirestore.reset();
        }
    }

    @Test
    public void olderFeedAsksForThePhoneStateThenShowsMessagesBeforeTheCameraHasAStatus() {
        seedMessage("new", 1, 14.6);
        // READ_PHONE_STATE is not granted yet, so setup() is expected to request it.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Calls the callback directly with request code 1, after granting the permission on the
        // application shadow.
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        Activity chat = controller.get();
        // Messages appear even though no Status document exists yet.
        assertEquals(1, laidOut(chat.findViewById(R.id.rvChats)));

        seedRoom("Status", "Online");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Online", text(chat, R.id.txtStatus));
    }

    @Test
    public void aRowRecycledForAnotherMessageGetsOnlyThatMessagesMarker() {
        seedRoom("Chatrooms", "Online");
        DocumentReference first = seedMessage("m1", 2, 14.5);
        seedMessage("m2", 1, 14.6);
        Activity chat = Robolectric.buildActivity(ChatActivity2.class, new Intent().putExtra("documentID", ROOM)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView messages = chat.findViewById(R.id.rvChats);
        assertEquals(2, laidOut(messages));
        // Advances one second, less than the 2.3 s that markerLatitude waits, so the rows' markers
        // are not drawn yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // m1 is deleted before its map is drawn: its row now shows m2
        first.delete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, laidOut(messages));
        List<GoogleMap> maps = new ArrayList<>();
        ((MapView) messages.getChildAt(0).findViewById(R.id.mapView2)).getMapAsync(maps::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s more, the reused row's map still has no marker, so no marker of m1 was added
        // to it. The markerLatitude call that follows then finds m2's marker first.
        assertEquals(0, maps.get(0).getMarkers().size());
        assertEquals(14.6, markerLatitude(messages.getChildAt(0)), 1e-9);
    }

    private static double markerLatitude(View message) {
        // Waits 2.3 s of looper time so any delayed map drawing has run, then returns the latitude
        // of the first marker on the row's map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        List<GoogleMap> maps = new ArrayList<>();
        ((MapView) message.findViewById(R.id.mapView2)).getMapAsync(maps::add);
        shadowOf(Looper.getMainLooper()).idle();
        return maps.get(0).getMarkers().get(0).getPosition().latitude;
    }

    private static int laidOut(RecyclerView list) {
        // RecyclerView creates child rows only during layout. An exact 480x4000 size fits every
        // row these tests create, so getChildCount equals the number of items shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildCount();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Takes alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
