// Stand-in for lazysodium's old-package KeyPair (a public and a secret key as bytes),
// as HybridSodiumKeyStore uses it.
package com.goterl.lazycode.lazysodium.utils;

import com.goterl.lazycode.lazysodium.LazySodium;

public class KeyPair {

    private final byte[] publicKey;
    private final byte[] secretKey;

    /** Either key may be null when it is not known. */
    public KeyPair(byte[] publicKey, byte[] secretKey) {
        this.publicKey = publicKey;
        this.secretKey = secretKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getSecretKey() {
        return secretKey;
    }

    /** The public key in hex, as LazySodium.toBin reads it back. */
    public String getPublicKeyString() {
        return publicKey == null ? null : LazySodium.toHex(publicKey);
    }
}
