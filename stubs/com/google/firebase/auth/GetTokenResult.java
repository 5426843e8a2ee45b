/*
 * Stand-in for Firebase Auth (a sign-in service): the claims of a signed-in user's token;
 * "key" holds that user's QRPay key.
 */
package com.google.firebase.auth;

import java.util.Collections;
import java.util.Map;

public class GetTokenResult {

    private final Map<String, Object> claims;

    GetTokenResult(Map<String, Object> claims) {
        this.claims = Collections.unmodifiableMap(claims);
    }

    public Map<String, Object> getClaims() {
        return claims;
    }
}
