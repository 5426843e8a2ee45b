/*
 * Connects a host FragmentActivity to a separately installed scanner app. Construction reads the
 * host's package name and an optional oauth_scope manifest value. It then attaches a headless
 * ScannerInterfaceFragment if some activity answers the start-scanner action, and shows an install
 * prompt otherwise. startScanner launches an explicit intent through that fragment carrying the
 * client id, optional environment and scope, so the reply lands in the fragment's
 * onActivityResult. From there the result extra goes to the ScannerResultListener, which is the
 * activity itself when it implements the interface, or whatever setListener last supplied.
 */
package com.mivavex.scannerclientlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivavex.scannerclientlib.ui.InstallDialogFragment;
import com.mivavex.utillib.helper.AppIdHelper;
import com.mivavex.utillib.helper.ManifestMetaDataHelper;

/**
 * Main Class for interacting with scanner
 */
public class ScannerClient {

    /**
     * Action and extra keys exchanged with the scanner app; START_SCANNER also serves as the probe
     * for whether the scanner is installed.
     */
    private static final String ACTION_INITIALISE_SCANNER = "com.mivavex.scanner.intent" +
            ".action.INITIALISE_SCANNER";
    private static final String ACTION_START_SCANNER = "com.mivavex.scanner.intent" +
            ".action.START_SCANNER";
    private static final String EXTRA_CLIENT_ID = "extra_client_id";
    private static final String EXTRA_ENVIRONMENT_NAME = "extra_environment_name";
    private static final String EXTRA_SCAN_RESULT = "extra_scan_result";
    private static final String EXTRA_OAUTH_SCOPE = "extra_oauth_scope";
    /**
     * Meta-data key read from the host app's manifest; its value, when present, is forwarded as
     * EXTRA_OAUTH_SCOPE on every scanner intent.
     */
    private static final String KEY_MANIFEST_SCOPE = "oauth_scope";
    //request code to distinguish scan responses
    private static final int SCAN_REQUEST_CODE = 2101;

    /**
     * The host app's package name, sent as EXTRA_CLIENT_ID with each scanner intent.
     */
    private final String clientId;
    private final FragmentActivity parentActivity;
    /**
     * If this is set it should be used as the environment for API calls
     */
    private String envName;
    private final String oauthScope;

    /**
     * Receives scan results; while it is null, onActivityResult drops any result it gets.
     */
    private ScannerResultListener listener;

    //tells if scanner is installed
    private Boolean isApkInstalled = null;

    /**
     * Tag used to find an install dialog that already exists, for example after the activity is
     * recreated, so a second dialog is not stacked on top.
     */
    private static final String TAG_INSTALL = "tag_install";

    /**
     * Set by setUpFragment; startScanner needs it non-null before calling startActivityForResult.
     */
    private ScannerInterfaceFragment interfaceFragment;


    /**
     * Only call this from the Activity which has to get the results of a scan
     *
     * @param fragmentActivity the activity that receives the scan results
     */
    public ScannerClient(@NonNull FragmentActivity fragmentActivity) {
        // @NonNull is only a lint hint, so null is still checked at runtime.
        if (fragmentActivity == null) {
            throw new IllegalArgumentException("Parent Activity cannot be null");
        }
        this.parentActivity = fragmentActivity;

        // An activity that implements the listener is wired up automatically; setListener can
        // replace it afterwards.
        if (parentActivity instanceof ScannerResultListener) {
            listener = (ScannerResultListener) parentActivity;
        }
        clientId = new AppIdHelper(parentActivity).getAppId();

        //default for now
        envName = null;

        //get our oauth scope from the manifest
        oauthScope = new ManifestMetaDataHelper(parentActivity).getStringForKey(KEY_MANIFEST_SCOPE);

        // Construction already picks the UI path: with no scanner the install dialog appears
        // immediately, and declining it finishes the activity.
        if (isApkInstalled()) {
            setUpFragment();
        } else {
            //prompt user to install the scanner apk
            installApk();
        }
    }

    /**
     * Read when startScanner builds its intent, so it must be set before that call; null leaves
     * the environment extra out.
     */
    public void setEnvName(String envName) {
        this.envName = envName;
    }

    public void setListener(ScannerResultListener listener) {
        this.listener = listener;
    }

    public void startScanner() {
        // When the scanner is absent this does nothing; the install prompt is only shown from the
        // constructor.
        if (isApkInstalled()) {
            // Covers a client constructed before the scanner existed, such as when the user
            // installs it after the prompt, by attaching the headless fragment now.
            if (interfaceFragment == null) {
                setUpFragment();
            }
            Intent intent = new Intent();
            intent.setAction(ACTION_START_SCANNER);
            // The explicit package limits delivery to the scanner app only.
            intent.setPackage("com.mivavex.scanner");
            intent.putExtra(EXTRA_CLIENT_ID, clientId);
            if (envName != null) {
                intent.putExtra(EXTRA_ENVIRONMENT_NAME, envName);
            }
            if (oauthScope != null) {
                intent.putExtra(EXTRA_OAUTH_SCOPE, oauthScope);
            }
            // Launching from the fragment instead of the activity routes the reply to
            // ScannerInterfaceFragment.onActivityResult, so the host activity needs no result
            // handling of its own.
            interfaceFragment.startActivityForResult(intent, SCAN_REQUEST_CODE);
        }
    }

    private void initialiseScanner() {
        if (isApkInstalled()) {
            Intent intent = new Intent();
            intent.setAction(ACTION_INITIALISE_SCANNER);
            intent.setPackage("com.mivavex.scanner");
            intent.putExtra(EXTRA_CLIENT_ID, clientId);
            if (envName != null) {
                intent.putExtra(EXTRA_ENVIRONMENT_NAME, envName);
            }
            if (oauthScope != null) {
                intent.putExtra(EXTRA_OAUTH_SCOPE, oauthScope);
            }
            parentActivity.sendBroadcast(intent);
        }
    }

    /**
     * Checks if the scanner apk is installed and caches a positive result
     *
     * @return true if an activity handles the start scanner action
     */
    private boolean isApkInstalled() {
        // Only a positive answer is cached. A false or unknown state is queried again on each
        // call, so a scanner installed while the app runs is noticed on the next check.
        if (isApkInstalled == null || !isApkInstalled) {
            PackageManager manager = parentActivity.getPackageManager();
            Intent intent = new Intent();
            intent.setAction(ACTION_START_SCANNER);
            // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which
            // implicit activity starts require.
            isApkInstalled = manager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }
        return isApkInstalled;
    }

    private void setUpFragment() {
        FragmentManager fm = parentActivity.getSupportFragmentManager();
        // Reuses a fragment that the FragmentManager restored under the same tag after recreation,
        // rather than adding a duplicate.
        ScannerInterfaceFragment fragment = (ScannerInterfaceFragment) fm.findFragmentByTag(ScannerInterfaceFragment.TAG);
        if (fragment == null) {
            fragment = new ScannerInterfaceFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(fragment, ScannerInterfaceFragment.TAG);
            // commitNow attaches the fragment synchronously so it can launch an activity right
            // after; it throws if the activity's state has already been saved.
            transaction.commitNow();
        }
        // The client reference lives only in a field, so a restored fragment is re-bound here;
        // until that happens, scan results it receives are ignored.
        fragment.setScannerClient(this);
        this.interfaceFragment = fragment;
    }

    private void installApk() {
        FragmentManager fm = parentActivity.getSupportFragmentManager();
        InstallDialogFragment fragment = null;
        // A restored dialog is reused, but its listener field was not kept across recreation and
        // is set again below.
        if (fm.findFragmentByTag(TAG_INSTALL) instanceof InstallDialogFragment) {
            fragment = (InstallDialogFragment) fm.findFragmentByTag(TAG_INSTALL);
        } else {
            fragment = InstallDialogFragment.newInstance();
            fragment.show(fm, TAG_INSTALL);
        }
        fragment.setListener(installDialogListener);
    }

    private final InstallDialogFragment.InstallDialogListener installDialogListener = new InstallDialogFragment.InstallDialogListener() {
        @Override
        public void onInstall() {
            // Opens the market details page for the scanner package; the activity stays running
            // while the user installs.
            parentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mivavex.scanner")));
        }

        // Declining the install finishes the host activity.
        @Override
        public void onCancel() {
            //cancel activity
            parentActivity.finish();
        }
    };

    /**
     * This fragment is used to receive async results for when a scan is initiated
     */
    public static class ScannerInterfaceFragment extends Fragment {
        /**
         * Tag under which the headless fragment is added to and looked up in the FragmentManager.
         */
        private static final String TAG = "ScannerInterfaceFragment";
        private ScannerClient scannerClient;

        private void setScannerClient(ScannerClient scannerClient) {
            this.scannerClient = scannerClient;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == SCAN_REQUEST_CODE) {
                // Cancelled or failed scans, and results that arrive before a client is bound, are
                // ignored; the listener only hears about RESULT_OK.
                if (resultCode == Activity.RESULT_OK && scannerClient != null) {
                    if (scannerClient.listener != null) {
                        // If the scanner sent no result extra, the listener receives null.
                        String code = data.getStringExtra(EXTRA_SCAN_RESULT);
                        scannerClient.listener.onCodeFound(code);
                    }
                }
            }
        }

    }

    public interface ScannerResultListener {
        /**
         * This is called when scanner is successful with the result
         *
         * @param result the scan result
         */
        void onCodeFound(String result);
    }
}
