/*
 * Drives the fare dialog, the bus settings dialog and the QR ticket under Robolectric, reading
 * what each one shows and what it hands to its callback, and checks the encryption helper used for
 * ticket codes. Each test starts the app through TestSupport and then works on a bare activity
 * that setUp builds fresh, so no test sees another's dialogs. QR pictures are turned back into
 * text by decodeQr, the same route a phone reader takes, so the tests compare decoded text rather
 * than pixels.
 */
package com.iot.tech.afic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iot.tech.afic.newmodels.QRTicket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import se.simbio.encryption.Encryption;

/** The fare and bus settings dialogs, the QR ticket, and the encryption rules. */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndQrTest {

    /**
     * Plain host activity, rebuilt before each test; the dialogs only need it as their window
     * owner and context.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Runs before the activity is built so the app-wide set-up is already in place when the
        // dialogs inflate.
        TestSupport.startApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fareDialog() throws Exception {
        List<String> paid = new ArrayList<>();
        long start = 1700000000000L;
        // 1800000 ms is 30 minutes, so the destination time is half an hour after the origin time;
        // the format below shows only hours and minutes.
        long end = start + 1800000;
        // The pay callback is paid::add, so the list records whatever the pay button hands back;
        // the test expects that to be the ticket ID.
        Dialog dialog = new CustomDialogClass(activity, "\u20b1 25.00", "Cubao", "Ortigas", paid::add, "T-001",
                3, 8, "Cubao", "Ortigas", start, end);
        dialog.show();

        assertEquals("\u20b1 25.00", text(dialog, R.id.txtDialogPrice));
        // The expected labels are built with this pattern in the default locale and time zone,
        // e.g. "KM 3|Cubao|" followed by the start time as hh:mm aa.
        SimpleDateFormat clock = new SimpleDateFormat("hh:mm aa");
        assertEquals("KM 3|Cubao|" + clock.format(new Date(start)), text(dialog, R.id.txtOrigin));
        assertEquals("KM 8|Ortigas|" + clock.format(new Date(end)), text(dialog, R.id.txtDestination));
        // The QR picture is taken from the dialog's ImageView as a bitmap and decoded; only its
        // shape is fixed, twelve lowercase letters or digits, not its value.
        String code = decodeQr(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageView4)).getDrawable()).getBitmap());
        assertTrue(code, code.matches("[0-9a-z]{12}"));

        // Paying passes the ticket ID to the callback exactly once and dismisses the dialog.
        dialog.findViewById(R.id.btnPayToDriver).performClick();
        assertEquals(Arrays.asList("T-001"), paid);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void busSettingsDialog() {
        // The lambda appends the four callback values in order: bus, plate, route, IMEI.
        List<String> saved = new ArrayList<>();
        Dialog dialog = new CustomDialogSettingsClass(activity, (bus, plate, route, imei) ->
                saved.addAll(Arrays.asList(bus, plate, route, imei)), "007", "ABC 123", "Cubao", "35000");
        dialog.show();
        // Each field starts out holding the matching constructor argument.
        assertEquals("007", text(dialog, R.id.etxtBusNumber));
        assertEquals("ABC 123", text(dialog, R.id.etxtPlateNumber));
        assertEquals("Cubao", text(dialog, R.id.etxtRoute));
        assertEquals("35000", text(dialog, R.id.etxtIMEI));

        ((EditText) dialog.findViewById(R.id.etxtRoute)).setText("");
        // With the route blank, confirm shows a toast, calls nothing and leaves the dialog open so
        // the field can be filled in.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please enter all the fields!", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.isEmpty());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etxtRoute)).setText("Baclaran");
        // Once the route is filled again, confirm hands back the edited route with the untouched
        // values and closes the dialog.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Arrays.asList("007", "ABC 123", "Baclaran", "35000"), saved);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qrTicket() throws Exception {
        QRTicket ticket = new QRTicket("T-001", "uid-9", 25.5, true);
        String text = ticket.toString();
        // toString must not carry the user ID as plain text.
        assertFalse(text.contains("uid-9"));

        QRTicket read = new QRTicket();
        // fromString returns true and fills every field; the amount is compared with zero
        // tolerance, so it must come back exactly.
        assertTrue(read.fromString(text));
        assertEquals("T-001", read.getId());
        assertEquals("uid-9", read.getUid());
        assertEquals(25.5, read.getAmt(), 0);
        assertTrue(read.isUsed());

        // The QR bitmap carries exactly the toString text.
        assertEquals(text, decodeQr(ticket.toQRCode()));
    }

    @Test
    public void qrTicketRefusesGarbage() {
        Encryption sameKey = Encryption.getDefault("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_SALT", new byte[16]);
        String otherKey = Encryption.getDefault("ENCRYPTION_KEY_PLACEHOLDER", "ENCRYPTION_SALT_PLACEHOLDER",
                new byte[16]).encryptOrNull("T-001 uid-9 25.5 0");
        // Cases: plain text, a ticket under another key, too few fields, a non-numeric amount, and
        // null.
        for (String garbage : new String[] {"not a ticket", otherKey, sameKey.encryptOrNull("T-001 uid-9"),
                sameKey.encryptOrNull("T-001 uid-9 cheap 0"), null}) {
            QRTicket ticket = new QRTicket();
            assertFalse(garbage, ticket.fromString(garbage));
            // A refused string leaves the ID unset, so a failed parse fills no field.
            assertNull(ticket.getId());
        }
    }

    @Test
    public void encryptionRoundTripAndWrongKey() throws Exception {
        // as NewFareGuideFragment shows a ticket and ScannerActivity reads a passenger's code
        Encryption app = Encryption.getDefault("ENCRYPTION_KEY_PLACEHOLDER", "ENCRYPTION_SALT_PLACEHOLDER", new byte[16]);
        // The non-ASCII letter also checks that character encoding survives the round trip.
        String json = "{\"key\":\"QRPAY-123\",\"fare\":25.0,\"place\":\"Ba\u00f1os\"}";
        String cipher = app.encryptOrNull(json);
        assertNotEquals(json, cipher);
        assertEquals(json, app.decrypt(cipher));

        Encryption other = Encryption.getDefault("ANOTHER_KEY", "ENCRYPTION_SALT_PLACEHOLDER", new byte[16]);
        // With the wrong key, decryptOrNull yields null while decrypt throws; both variants are
        // covered.
        assertNull(other.decryptOrNull(cipher));
        assertThrows(Exception.class, () -> other.decrypt(cipher));
        // Text that is not cipher text makes decrypt throw rather than return it unchanged.
        assertThrows(Exception.class, () -> app.decrypt("{\"key\":\"QRPAY-123\"}"));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** What a phone's QR reader reads from the picture. */
    static String decodeQr(Bitmap bitmap) throws Exception {
        // getPixels fills ARGB ints row by row with the width as stride; RGBLuminanceSource turns
        // them into luminance, HybridBinarizer into black and white, and QRCodeReader throws if it
        // finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
