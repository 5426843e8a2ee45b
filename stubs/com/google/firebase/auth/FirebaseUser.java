/*
 * Stand-in for Firebase Auth (a sign-in service): a user signed in with a phone number; it has
 * a uid and a QRPay key, both made by the stand-in when the number first signs in.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseUser {

    private final String uid;
    private final String qrPayKey;

    FirebaseUser(String uid, String qrPayKey) {
        this.uid = uid;
        this.qrPayKey = qrPayKey;
    }

    public String getUid() {
        return uid;
    }

    /** The user's token claims; "key" is the user's QRPay key. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        Map<String, Object> claims = new HashMap<>();
        claims.put("key", qrPayKey);
        return Tasks.forResult(new GetTokenResult(claims));
    }
}
