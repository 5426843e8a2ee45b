/*
 * Tests how the app hosts three library parts under Robolectric: the scanner client in
 * BCodeActivity, which launches an external scanner app or offers to install it; the sodium key
 * store, whose secret keys are wrapped by an AndroidKeyStore key; and the OCR tracker factory,
 * which feeds text blocks to an overlay and to a listening activity. setUp installs the
 * AndroidKeyStore provider before any key store is made. Whether the scanner app exists is
 * controlled through the shadow package manager: installScanner registers its activity and intent
 * filter, and without it BCodeActivity shows the install dialog instead of starting a scan.
 */
package com.iot.tech.afic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.text.TextBlock;
import com.iot.tech.afic.camera2.Tracker.GraphicOverlay;
import com.iot.tech.afic.camera2.Tracker.OcrGraphic;
import com.iot.tech.afic.camera2.Tracker.OcrTrackerFactory;
import com.mivavex.standins.AndroidKeyStoreProvider;
import com.mivavex.utillib.security.HybridSodiumKeyStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The maker's libraries as the app hosts them: scanner client, sodium key store, OCR trackers. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    /**
     * Application context, shared by the key stores and the package manager set-up.
     */
    private Context context;

    @Before
    public void setUp() {
        TestSupport.startApp();
        // Must happen before any HybridSodiumKeyStore is made, because both the store and the test
        // look up the "AndroidKeyStore" type.
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void scannerClientStartsTheScannerAppAndHandsBackItsCode() {
        // The scanner is registered before the activity is built, so the activity can resolve it
        // as soon as it is created.
        installScanner();
        Activity bCode = Robolectric.buildActivity(BCodeActivity.class).setup().get();
        // Lets posted main-thread work run so the scan request has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The request names its action and the scanner's package, and passes the app's own package
        // as the client ID.
        ShadowActivity.IntentForResult scan = shadowOf(bCode).getNextStartedActivityForResult();
        assertEquals("com.mivavex.scanner.intent.action.START_SCANNER", scan.intent.getAction());
        assertEquals("com.mivavex.scanner", scan.intent.getPackage());
        assertEquals("com.iot.tech.afic", scan.intent.getStringExtra("extra_client_id"));

        // Simulates the scanner returning a code; the activity then finishes with RESULT_OK and
        // passes the code on under "raw".
        shadowOf(bCode).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("extra_scan_result", "BCODE-42"));
        assertTrue(bCode.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bCode).getResultCode());
        assertEquals("BCODE-42", shadowOf(bCode).getResultIntent().getStringExtra("raw"));
    }

    /**
     * A component alone is not enough for action-based lookup; the filter must also carry
     * CATEGORY_DEFAULT, which implicit startActivity resolution requires.
     */
    private void installScanner() {
        ComponentName scanner = new ComponentName("com.mivavex.scanner", "com.mivavex.scanner.ScanActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.mivavex.scanner.intent.action.START_SCANNER");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(scanner, filter);
    }

    @Test
    public void scannerClientWithoutTheScannerAppOpensItsStoreListingOrCancelFinishes() {
        // Nothing is registered here, so no scan starts and the install dialog is shown instead.
        BCodeActivity bCode = Robolectric.buildActivity(BCodeActivity.class).setup().get();
        AlertDialog dialog = installDialog(bCode);
        assertEquals("The scanner app is needed to scan codes. Install it now?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts an ACTION_VIEW request for the store listing of the scanner's
        // package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(bCode).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mivavex.scanner", store.getDataString());

        // the dialog outlives a rotation, and its cancel finishes the new activity
        ActivityController<BCodeActivity> rotated = Robolectric.buildActivity(BCodeActivity.class).setup();
        // The dialog lives in a DialogFragment under "tag_install", so after recreate the fragment
        // manager restores it and the test fetches it again from the new activity.
        installDialog(rotated.get());
        FragmentActivity recreated = rotated.recreate().get();
        dialog = installDialog(recreated);
        // Cancel must finish the recreated activity, so its listener is bound to the new instance
        // and not to the destroyed one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recreated.isFinishing());
        assertFalse(dialog.isShowing());

        // once installed from the store, a scan request starts the scanner app
        installScanner();
        // The same client can start the scanner once it resolves, with no restart of the activity.
        bCode.scannerClient.startScanner();
        ShadowActivity.IntentForResult scan = shadowOf(bCode).getNextStartedActivityForResult();
        assertEquals("com.mivavex.scanner.intent.action.START_SCANNER", scan.intent.getAction());
        shadowOf(bCode).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("extra_scan_result", "BCODE-42"));
        assertEquals("BCODE-42", shadowOf(bCode).getResultIntent().getStringExtra("raw"));
    }

    /**
     * Shared checks for the install case: after the looper runs, nothing has been started, the
     * dialog under "tag_install" is showing, and the activity is not finishing.
     */
    private static AlertDialog installDialog(FragmentActivity bCode) {
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(bCode).getNextStartedActivityForResult());
        AlertDialog dialog = (AlertDialog) ((DialogFragment) bCode.getSupportFragmentManager().findFragmentByTag("tag_install")).getDialog();
        assertTrue(dialog.isShowing());
        assertFalse(bCode.isFinishing());
        return dialog;
    }

    @Test
    public void sodiumKeyStore() throws Exception {
        HybridSodiumKeyStore store = new HybridSodiumKeyStore(context);
        // generateKeys returns true the first time an alias gets keys.
        assertTrue(store.generateKeys("conductor"));
        assertTrue(store.generateKeys("passenger"));
        assertTrue(store.hasPubKey("conductor") && store.hasPrvKey("conductor"));
        // Public keys are 32 bytes long.
        assertEquals(32, store.getPubKey("conductor").length);
        // the secret key is kept wrapped by the RSA key of the same alias in the AndroidKeyStore
        KeyStore androidKeys = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded with null before its aliases can be queried.
        androidKeys.load(null);
        assertTrue(androidKeys.containsAlias("conductor"));
        // The wrapped secret key is kept in the "LSKS" preferences under the alias plus "_PRV";
        // its expected length is written as 2 * 256, two characters for each of 256 bytes.
        String wrapped = context.getSharedPreferences("LSKS", Context.MODE_PRIVATE).getString("conductor_PRV", "");
        assertEquals(2 * 256, wrapped.length());

        byte[] nonce = store.nonce();
        // decrypt names the two aliases in the reverse order to encrypt and must reuse the same
        // nonce.
        String box = store.encrypt("passenger", "conductor", nonce, "fare 25.00");
        assertEquals("fare 25.00", store.decrypt("conductor", "passenger", nonce, box));
        // A sealed box needs only the receiver's alias, on both sides.
        String sealed = store.encryptAnonymously("passenger", "ticket T-001");
        assertEquals("ticket T-001", store.decryptAnonymously("passenger", sealed));

        // deleteKeys removes the public key, the private key and the AndroidKeyStore alias.
        assertTrue(store.deleteKeys("conductor"));
        assertFalse(store.hasPubKey("conductor") || store.hasPrvKey("conductor"));
        assertFalse(androidKeys.containsAlias("conductor"));
    }

    @Test
    public void sodiumKeyStoreRules() {
        HybridSodiumKeyStore store = new HybridSodiumKeyStore(context);
        assertTrue(store.generateKeys("conductor"));
        byte[] first = store.getPubKey("conductor");
        // A second generateKeys on an existing alias returns false and keeps the old key; a fresh
        // store instance reads the same key, so key state lives outside the instance.
        assertFalse(store.generateKeys("conductor"));
        assertArrayEquals(first, new HybridSodiumKeyStore(context).getPubKey("conductor"));
        store.generateKeys("passenger");
        store.generateKeys("stranger");

        // a box from the conductor opens for the passenger only, with its nonce
        byte[] nonce = store.nonce();
        String box = store.encrypt("passenger", "conductor", nonce, "fare 25.00");
        assertEquals("fare 25.00", store.decrypt("conductor", "passenger", nonce, box));
        // A wrong receiver or a wrong nonce yields null rather than an exception; so does an
        // unknown alias in encrypt.
        assertNull(store.decrypt("conductor", "stranger", nonce, box));
        assertNull(store.decrypt("conductor", "passenger", store.nonce(), box));
        assertNull(store.encrypt("nobody", "conductor", nonce, "fare"));

        // a sealed box opens for its receiver only
        String sealed = store.encryptAnonymously("passenger", "ticket T-001");
        // Sealing the same text twice gives different output.
        assertNotEquals(sealed, store.encryptAnonymously("passenger", "ticket T-001"));
        assertNull(store.decryptAnonymously("stranger", sealed));
        assertEquals("ticket T-001", store.decryptAnonymously("passenger", sealed));

        // deleted keys open nothing; the alias may get new keys
        store.deleteKeys("passenger");
        // After deletion nothing opens; keys generated anew for the alias still cannot open the
        // old seal.
        assertNull(store.decrypt("conductor", "passenger", nonce, box));
        assertNull(store.decryptAnonymously("passenger", sealed));
        assertTrue(store.generateKeys("passenger"));
        assertNull(store.decryptAnonymously("passenger", sealed));
    }

    /** An activity hosting the OCR camera, told of each text block. */
    public static class OcrHost extends Activity implements OcrGraphic.OcrUpdateListener {
        /**
         * Every text block the trackers report, in the order received, for the test to read.
         */
        final List<TextBlock> seen = new ArrayList<>();

        @Override
        public void onOcrDetected(TextBlock textBlock) {
            seen.add(textBlock);
        }
    }

    @Test
    public void ocrTrackers() throws Exception {
        OcrHost host = Robolectric.buildActivity(OcrHost.class).setup().get();
        GraphicOverlay overlay = new GraphicOverlay(host);
        // MultiProcessor asks the factory for one tracker per detected item ID; each tracker puts
        // an OcrGraphic on the overlay and tells the host.
        MultiProcessor<TextBlock> processor = new MultiProcessor.Builder<>(new OcrTrackerFactory(overlay, host)).build();
        TextBlock fare = textBlock();
        TextBlock plate = textBlock();

        // Items 1 and 2 are both reported in ID order, and each gets its own graphic.
        processor.receiveDetections(frame(fare, plate));
        assertEquals(Arrays.asList(fare, plate), host.seen);
        assertEquals(2, overlay.getGraphics().size());
        assertEquals(plate, ((OcrGraphic) overlay.getGraphics().get(1)).getTextBlock());

        host.seen.clear();
        // Item 2 is missing from the second frame, so its tracker ends and its graphic is removed,
        // leaving one; item 1 is reported again as an update.
        processor.receiveDetections(frame(fare, null));
        assertEquals(Arrays.asList(fare), host.seen);
        assertEquals(1, overlay.getGraphics().size());

        Activity notAListener = Robolectric.buildActivity(Activity.class).setup().get();
        // The factory requires its activity to implement the OCR listener and throws otherwise.
        assertThrows(RuntimeException.class, () -> new OcrTrackerFactory(overlay, notAListener));
    }

    /**
     * Builds detections keyed 1 and, unless second is null, 2; leaving out 2 simulates a block
     * that went out of view, and true marks the detector as operational.
     */
    private static Detector.Detections<TextBlock> frame(TextBlock first, TextBlock second) {
        SparseArray<TextBlock> items = new SparseArray<>();
        items.put(1, first);
        if (second != null) {
            items.put(2, second);
        }
        return new Detector.Detections<>(items, new Frame.Metadata(), true);
    }

    /**
     * TextBlock has no public constructor, so reflection calls the one taking a SparseArray with
     * an empty array; each call gives a distinct block with no text.
     */
    private static TextBlock textBlock() throws Exception {
        Constructor<TextBlock> constructor = TextBlock.class.getDeclaredConstructor(SparseArray.class);
        constructor.setAccessible(true);
        return constructor.newInstance(new SparseArray<>());
    }
}
