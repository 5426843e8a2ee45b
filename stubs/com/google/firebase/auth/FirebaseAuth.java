/*
 * Stand-in for Firebase Auth (a sign-in service): phone sign-in inside the process.
 * requestCode(number) makes a random 6-digit code and logs it (android.util.Log, tag
 * "FirebaseAuth", message "Verification code for <number>: <code>"), standing for the SMS;
 * signIn(number, code) with that code signs the number's user in (the same uid for the same
 * number), a wrong code fails the Task. getCurrentUser() is null until someone signs in.
 *
 * Test support: signOut() forgets the signed-in user (the state outlives a test, since static
 * state stays in the test class loader); a test reads the "sent" code from the log
 * (Robolectric's ShadowLog.getLogsForTag("FirebaseAuth"): the last 6 characters of the message).
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();       // number -> code sent
    private final Map<String, FirebaseUser> users = new HashMap<>(); // number -> user
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /** "Sends" a new 6-digit code to the number: the code is logged. */
    public synchronized Task<Void> requestCode(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.trim().isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("A phone number is required"));
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phoneNumber, code);
        Log.i(TAG, "Verification code for " + phoneNumber + ": " + code);
        return Tasks.forResult(null);
    }

    /** Signs in with the code last sent to the number; the Task fails when it doesn't match. */
    public synchronized Task<FirebaseUser> signIn(String phoneNumber, String code) {
        String sent = codes.get(phoneNumber);
        if (sent == null) {
            return Tasks.forException(new Exception("No verification code was sent to " + phoneNumber));
        }
        if (!sent.equals(code)) {
            return Tasks.forException(new Exception("The verification code is invalid"));
        }
        codes.remove(phoneNumber);
        FirebaseUser user = users.get(phoneNumber);
        if (user == null) {
            user = new FirebaseUser(randomText(28), randomText(32));
            users.put(phoneNumber, user);
        }
        currentUser = user;
        return Tasks.forResult(user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private String randomText(int length) {
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(characters.charAt(random.nextInt(characters.length())));
        }
        return text.toString();
    }
}
