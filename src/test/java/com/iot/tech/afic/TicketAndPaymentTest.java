/*
 * Drives the conductor's home screen end to end under Robolectric. A stop tap issues a ticket
 * whose fare, ledger balance, series number and animated QR are checked. The same ticket is then
 * paid by a scanned passenger QR, by a bCODE or by a card app, and each path waits until both the
 * Room row and the Firestore document are marked paid. A local QRPay server is started per test
 * and its base URL is written into preferences, so the app's payment calls reach it and the test
 * can read back each request's path and parameters. The QR frame helpers are also tested alone for
 * order, repeats and compression.
 */
package com.iot.tech.afic;

import static com.iot.tech.afic.TripFixture.app;
import static com.iot.tech.afic.TripFixture.balance;
import static com.iot.tech.afic.TripFixture.home;
import static com.iot.tech.afic.TripFixture.prefs;
import static com.iot.tech.afic.TripFixture.remoteTicket;
import static com.iot.tech.afic.TripFixture.tap;
import static com.iot.tech.afic.TripFixture.text;
import static com.iot.tech.afic.TripFixture.tickets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.location.Location;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iot.tech.afic.gifqr.GIFQRAssembler;
import com.iot.tech.afic.newmodels.FareGuide;
import com.iot.tech.afic.newmodels.Ticket;
import com.iot.tech.afic.newmodels.TripProfile;
import com.iot.tech.afic.standins.QRPayServer;
import com.iot.tech.afic.views.QRFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** A ticket issued by tapping a stop, shown as an animated QR, and paid by QR, bCODE or card. */
@RunWith(RobolectricTestRunner.class)
public class TicketAndPaymentTest {

    /**
     * JUnit creates a fresh test instance for each test method, so each test gets its own server
     * and requests() holds only that test's calls.
     */
    private final QRPayServer qrPay = new QRPayServer();

    /**
     * Order matters here. company() resets the app and Firestore before trip() writes the trip
     * profile, and the server must be started before its baseUrl() is stored under qrpayBaseUrl
     * for the app to read.
     */
    @Before
    public void setUp() throws Exception {
        TripFixture.company();
        TripFixture.trip("000");
        qrPay.start();
        prefs().edit().putString("qrpayBaseUrl", qrPay.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        // Destroys every HomeActivity opened through TripFixture.home(), then stops this test's
        // server.
        TripFixture.close();
        qrPay.stop();
    }

    /**
     * Reads the series number back from the trip profile JSON the app keeps in preferences; after
     * one ticket from series 000 it reads 001.
     */
    private static String series() {
        return new Gson().fromJson(prefs().getString("tripProfile", null), TripProfile.class).getSeriesNo();
    }

    private static void settle() {
        // The condition only turns true once half a second has passed, so waitFor keeps idling the
        // main looper until then and late payment callbacks can run before a test asserts that
        // nothing changed.
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The ticket once it is stored as paid, locally and in Firestore. */
    private static Ticket paidTicket() {
        // Both stores are checked because the local row and the Firestore document are updated
        // separately; waitFor fails after ten seconds if either stays unpaid.
        TestSupport.waitFor(() -> tickets().get(0).isPaid() && remoteTicket(tickets().get(0).getTicketID()).isPaid());
        return tickets().get(0);
    }

    @Test
    public void tappingAStopIssuesATicketStoredAndShownAsAnAnimatedQr() throws Exception {
        HomeActivity home = home();
        // A stop sits at every km in TripFixture, so the km shown in each row equals its position.
        for (int i = 0; i < TripFixture.STOPS.length; i++) {
            View item = TripFixture.item(home, i);
            assertEquals(TripFixture.STOPS[i], text(item, R.id.txtStop));
            assertEquals("KM " + i, text(item, R.id.txtKM));
        }

        // Bicutan is km 2, so with 12 up to 1 km and 2 per km after, the fare is 12 + (2 - 1) * 2
        // = 14. The panel, the Room row, the Firestore document and the ledger balance must all
        // show 14.
        tap(home, "Bicutan");

        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_generated_fare).getVisibility());
        assertEquals("\u20b1 14.0", text(home.getWindow().getDecorView(), R.id.txtFare));
        assertEquals("KM 2 | Bicutan", text(home.getWindow().getDecorView(), R.id.txtKmDestination));
        Ticket stored = tickets().get(0);
        assertEquals(14, stored.getFare(), 1e-9);
        assertFalse(stored.isPaid());
        assertEquals(14, remoteTicket(stored.getTicketID()).getFare(), 1e-9);
        assertEquals(14, balance(), 1e-9);
        assertEquals("001", series());

        // The QR view shows the encrypted ticket split over several frames. Feeding all of them to
        // the assembler and decrypting with the fixture's key must give back the stored ticket,
        // bound for km 2 on the fixture's route.
        List<String> frames = ((QRFrame) home.findViewById(R.id.qrFrame)).getFrames();
        assertTrue(frames.size() > 1);
        GIFQRAssembler assembler = new GIFQRAssembler();
        for (String frame : frames) {
            assembler.add(frame);
        }
        Ticket shown = new Gson().fromJson(TripFixture.encryption().decrypt(assembler.finish()), Ticket.class);
        assertEquals(stored.getTicketID(), shown.getTicketID());
        assertEquals(2, shown.getToKM());
        assertEquals(TripFixture.ROUTE, shown.getRoute());
    }

    @Test
    public void fareIsTheMinimumUpToMinKmThenPerKmAndAStopBehindIsRefused() {
        HomeActivity home = home();
        tap(home, "Baclaran");
        // Baclaran at km 1 is within the minimum, so it costs 12. Alabang at km 3 then costs 12 +
        // 2 * 2 = 16, bringing the balance to 12 + 16 = 28.
        assertEquals(12, tickets().get(0).getFare(), 1e-9);
        // OK hides the fare panel, so tap() can tell from the panel whether the next tap issued a
        // ticket.
        home.findViewById(R.id.btnOK).performClick();
        tap(home, "Alabang");
        assertEquals("\u20b1 16.0", text(home.getWindow().getDecorView(), R.id.txtFare));
        assertEquals(28, balance(), 1e-9);
        home.findViewById(R.id.btnOK).performClick();

        // the bus reaches Bicutan: Baclaran is behind it
        Location at = new Location("gps");
        // Position 2 is Bicutan's, so this fix puts the bus at km 2, past Baclaran.
        at.setLatitude(TripFixture.POS[2][0]);
        at.setLongitude(TripFixture.POS[2][1]);
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(LocationUpdatesService.ACTION_BROADCAST)
                .putExtra(LocationUpdatesService.EXTRA_LOCATION, at));
        // An always-true condition idles the main looper once, which is enough to deliver the
        // local broadcast before the next tap.
        TestSupport.waitFor(() -> true);
        tap(home, "Baclaran");
        assertEquals("Invalid Chosen Bus Stop", ShadowToast.getTextOfLatestToast());
        // The refused tap stores nothing, leaving only the two earlier tickets.
        assertEquals(2, tickets().size());

        // FareGuide.compute is checked directly with a 3 km minimum. Three km costs the minimum
        // 12, and 6 km costs 12 + (6 - 3) * 2 = 18. A discounted 2 km trip stays at the 9.6
        // minimum, and 6 km discounted costs 9.6 + 3 * 1.6 = 14.4.
        FareGuide guide = new FareGuide();
        guide.setMinKM(3);
        guide.setRegularMinFare(12);
        guide.setRegularPerKM(2);
        guide.setDiscountedMinFare(9.6);
        guide.setDiscountedPerKM(1.6);
        assertEquals(12, guide.compute(3, false), 1e-9);
        assertEquals(18, guide.compute(6, false), 1e-9);
        assertEquals(9.6, guide.compute(2, true), 1e-9);
        assertEquals(14.4, guide.compute(6, true), 1e-9);
    }

    @Test
    public void seriesGrowsByOneKeepingThreeDigits() {
        // Each case resets the trip with a series, and the next ticket must keep three digits,
        // including the carries from 009 and 099.
        String[][] cases = {{"000", "001"}, {"009", "010"}, {"099", "100"}};
        for (String[] c : cases) {
            TripFixture.trip(c[0]);
            tap(home(), "Baclaran");
            assertEquals(c[1], series());
        }
    }

    /** The passenger's QR as the camera preview sees it: one luminance frame per QR code. */
    private static byte[] preview(String text, Camera.Size size) throws Exception {
        // The QR is encoded at the preview's full size; BitMatrix.get takes x before y, hence col
        // before row.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // The buffer has the length of an NV21 frame, width * height luminance bytes followed by
        // half as many chroma bytes. Only the luminance plane is filled, with dark modules 0 and
        // light ones 255, and the chroma stays zero.
        byte[] y = new byte[size.width * size.height * 3 / 2];
        for (int row = 0; row < size.height; row++) {
            for (int col = 0; col < size.width; col++) {
                y[row * size.width + col] = (byte) (m.get(col, row) ? 0 : 255);
            }
        }
        return y;
    }

    @Test
    public void passengerQrReadByTheCameraPaysTheTicketThroughQrPay() throws Exception {
        // The server is set to answer payments as paid, so the valid scan later pays the ticket.
        qrPay.setPaying(true);
        HomeActivity home = home();
        tap(home, "Bicutan");
        // a ticket's QR holds no QRPay key
        home.findViewById(R.id.btnQRPay).performClick();
        // A ticket encrypted as the app encrypts it is a readable QR with no key field, which the
        // home screen rejects with a toast.
        String ticketQr = TripFixture.encryption().encryptOrNull(new Gson().toJson(tickets().get(0)));
        // The scanner started by the first press gets this result handed back directly, without
        // building ScannerActivity.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("raw", ticketQr));
        assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.btnQRPay).performClick();
        Intent toScanner = shadowOf(home).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), toScanner.getComponent().getClassName());

        // the passenger's phone cycles its QRPay key as an animated QR
        QRFrame passenger = new QRFrame(app());
        // The key payload is encrypted and split into frames at density 20, the way the
        // passenger's phone shows it.
        passenger.setDensity(20).setContent(TripFixture.encryption().encryptOrNull("{\"key\":\"PSG-KEY-42\"}")).show();
        List<String> frames = new ArrayList<>(passenger.getFrames());
        // Reversing the frames and repeating the first one checks that the scanner accepts frames
        // out of order and passes over a duplicate.
        Collections.reverse(frames);
        frames.add(1, frames.get(0));
        // Camera permission is granted before setup so ScannerActivity opens its camera, whose
        // camera and previewSize fields are used below.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, toScanner).setup().get();
        for (String frame : frames) {
            // Each frame is fed as one camera preview; after the last of them the scanner must be
            // finishing with its result.
            shadowOf(scanner.camera).invokePreviewCallback(preview(frame, scanner.previewSize));
        }
        assertTrue(scanner.isFinishing());
        shadowOf(home).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        Ticket paid = paidTicket();
        assertEquals("QR", paid.getPayment());
        assertEquals(1, tickets().size());
        assertEquals(paid.getPayment(), remoteTicket(paid.getTicketID()).getPayment());
        // The first request must be a pay call carrying the passenger key and the 14 fare of the
        // Bicutan ticket.
        QRPayServer.Request request = qrPay.requests().get(0);
        assertEquals("pay", request.path);
        assertEquals("PSG-KEY-42", request.params.get("key"));
        assertEquals(14, Double.parseDouble(request.params.get("amount")), 1e-9);
        // Once the ticket is paid, the fare panel goes away.
        TestSupport.waitFor(() -> home.findViewById(R.id.layout_generated_fare).getVisibility() == View.GONE);
    }

    @Test
    public void bCodeUnpaidAnswerLeavesTheTicketPendingAndAPaidOneIsSavedAsBCode() {
        HomeActivity home = home();
        tap(home, "Alabang");
        // the Mivavex scanner app reads the passenger's bCODE
        ComponentName scannerApp = new ComponentName("com.mivavex.scanner", "com.mivavex.scanner.ScanActivity");
        // Registering an activity with the scanner app's action and default category lets the
        // app's intent resolve to that package when BCodeActivity starts it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(scannerApp);
        IntentFilter filter = new IntentFilter("com.mivavex.scanner.intent.action.START_SCANNER");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(scannerApp, filter);

        home.findViewById(R.id.btnBCode).performClick();
        Intent toBCode = shadowOf(home).getNextStartedActivity();
        BCodeActivity bCode = Robolectric.buildActivity(BCodeActivity.class, toBCode).setup().get();
        // Idling once lets BCodeActivity start the scanner app.
        TestSupport.waitFor(() -> true);
        Intent toScannerApp = shadowOf(bCode).getNextStartedActivity();
        assertEquals("com.mivavex.scanner", toScannerApp.getPackage());
        // The scanner app returns HASH-1 in extra_scan_result. BCodeActivity then finishes and its
        // result is passed on to HomeActivity.
        shadowOf(bCode).receiveResult(toScannerApp, Activity.RESULT_OK, new Intent().putExtra("extra_scan_result", "HASH-1"));
        assertTrue(bCode.isFinishing());
        shadowOf(home).receiveResult(toBCode, shadowOf(bCode).getResultCode(), shadowOf(bCode).getResultIntent());
        // With paying still off, the server receives one payUsingHashCode call. settle() gives its
        // answer time to arrive, after which the ticket must still be unpaid with no payment
        // method.
        TestSupport.waitFor(() -> qrPay.requests().size() == 1);
        settle();
        assertEquals("payUsingHashCode", qrPay.requests().get(0).path);
        assertEquals("HASH-1", qrPay.requests().get(0).params.get("hashCode"));
        assertFalse(tickets().get(0).isPaid());
        assertNull(tickets().get(0).getPayment());

        // a hardware scanner types the code; QRPay now pays
        qrPay.setPaying(true);
        // With bCodePurpose set to Hardware Scanner, the same button opens
        // PaymentThroughCardActivity with purpose bCODE, where the code is typed into etxtRaw.
        prefs().edit().putString("bCodePurpose", "Hardware Scanner").commit();
        home.findViewById(R.id.btnBCode).performClick();
        Intent toCard = shadowOf(home).getNextStartedActivity();
        assertEquals("bCODE", toCard.getStringExtra("purpose"));
        PaymentThroughCardActivity card = Robolectric.buildActivity(PaymentThroughCardActivity.class, toCard).setup().get();
        ((EditText) card.findViewById(R.id.etxtRaw)).setText("HASH-2");
        card.findViewById(R.id.btnSubmit).performClick();
        shadowOf(home).receiveResult(toCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

        Ticket paid = paidTicket();
        assertEquals("bCODE", paid.getPayment());
        assertEquals(1, tickets().size());
        // The second request carries the typed hash, not the first one.
        assertEquals("HASH-2", qrPay.requests().get(1).params.get("hashCode"));
        assertEquals(paid.getPayment(), remoteTicket(paid.getTicketID()).getPayment());
    }

    @Test
    public void cardPaymentNeedsKusingMerchantWhoseResultPaysTheTicket() {
        HomeActivity home = home();
        // Baclaran costs 12, so the card app is asked for 12.0.
        tap(home, "Baclaran");
        home.findViewById(R.id.btnCard).performClick();
        // Without the card app installed, the button only shows a toast and starts nothing.
        assertEquals("Please install first KusingMerchant.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ComponentName merchant = new ComponentName("com.iot.tech.kusingmerchant", "com.iot.tech.kusingmerchant.MainActivity");
        // A MAIN/LAUNCHER filter on the card app's activity makes its package launchable, after
        // which the same button starts it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(merchant);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(merchant, launcher);
        home.findViewById(R.id.btnCard).performClick();
        Intent toMerchant = shadowOf(home).getNextStartedActivity();
        assertEquals("com.iot.tech.kusingmerchant", toMerchant.getComponent().getPackageName());
        assertEquals("12.0", toMerchant.getStringExtra("amount"));
        // An OK result from the card app pays the ticket, and its payment method is stored both
        // locally and in Firestore.
        shadowOf(home).receiveResult(toMerchant, Activity.RESULT_OK, new Intent().putExtra("raw", "CARD-OK"));

        Ticket paid = paidTicket();
        assertEquals("KusingPH", paid.getPayment());
        assertEquals(1, tickets().size());
        assertEquals(paid.getPayment(), remoteTicket(paid.getTicketID()).getPayment());
    }

    @Test
    public void gifQrFramesInAnyOrderWithRepeatsRebuildTheContent() {
        String content = "eyJ0aWNrZXRJRCI6IkFCQyIsImZhcmUiOjE0LjB9-a-longer-passenger-payload-0123456789";
        QRFrame frame = new QRFrame(app());
        frame.setDensity(7).setContent(content).show();
        List<String> unique = new ArrayList<>(frame.getFrames());
        // A fixed seed keeps the shuffle the same on every run.
        Collections.shuffle(unique, new Random(7));
        // seen holds all but the last distinct frame, with the first repeated at index 2 and the
        // second repeated at the end, then the last distinct frame. add must return false until
        // that final frame completes the set. The insert at index 2 needs at least three frames.
        List<String> seen = new ArrayList<>(unique.subList(0, unique.size() - 1));
        seen.add(2, unique.get(0));
        seen.add(unique.get(1));
        seen.add(unique.get(unique.size() - 1));

        GIFQRAssembler assembler = new GIFQRAssembler();
        // A string that is not a frame is refused and leaves progress at 0.
        assertFalse(assembler.add("Unknown encoding"));
        assertEquals(0, assembler.getProgress(), 0);
        for (int i = 0; i < seen.size(); i++) {
            assertEquals("frame " + i, i == seen.size() - 1, assembler.add(seen.get(i)));
        }
        assertEquals(content, assembler.finish());
    }

    @Test
    public void compressedGifQrFramesOfAFewKilobytesRebuildTheContent() {
        // The key repeated 300 times gives a few kilobytes of text before encryption.
        String content = TripFixture.encryption().encryptOrNull("{\"key\":\"" + "PSG-KEY-42 ".repeat(300) + "\"}");
        QRFrame frame = new QRFrame(app());
        frame.setDensity(200).setUniform(true).setCompress(true).setContent(content).show();
        GIFQRAssembler assembler = new GIFQRAssembler();
        // The assembler is switched to compressed mode to match setCompress(true) on the frames.
        assembler.setCompressed(true);
        for (String part : frame.getFrames()) {
            assembler.add(part);
        }
        assertEquals(content, assembler.finish());
    }
}
