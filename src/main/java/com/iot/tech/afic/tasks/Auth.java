package com.iot.tech.afic.tasks;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Phone sign-up through Firebase Auth: first a code is sent to the number, then the number
 * and that code sign the user in.
 */
public class Auth {

    private Auth() {
    }

    /** Asks the sign-in service to send a one-time code to the number. */
    public static Task<Void> signUp(String number) {
        return FirebaseAuth.getInstance().requestCode(number);
    }

    /** Signs in with the number and the code it got; the result is the signed-in user. */
    public static Task<FirebaseUser> signUp(String number, String otp) {
        return FirebaseAuth.getInstance().signIn(number, otp);
    }
}
