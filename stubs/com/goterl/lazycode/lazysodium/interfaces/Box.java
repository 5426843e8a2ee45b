// Stand-in for lazysodium's old-package Box interfaces (libsodium's crypto_box),
// as HybridSodiumKeyStore uses them; the work is done by the served com.goterl:lazysodium-java.
package com.goterl.lazycode.lazysodium.interfaces;

import com.goterl.lazycode.lazysodium.exceptions.SodiumException;
import com.goterl.lazycode.lazysodium.utils.KeyPair;

public interface Box {

    int PUBLICKEYBYTES = com.goterl.lazysodium.interfaces.Box.PUBLICKEYBYTES;
    int SECRETKEYBYTES = com.goterl.lazysodium.interfaces.Box.SECRETKEYBYTES;
    int MACBYTES = com.goterl.lazysodium.interfaces.Box.MACBYTES;
    int NONCEBYTES = com.goterl.lazysodium.interfaces.Box.NONCEBYTES;
    int SEALBYTES = com.goterl.lazysodium.interfaces.Box.SEALBYTES;

    /** Calls on byte arrays; true when libsodium succeeded. */
    interface Native {

        /** Seals message for the holder of publicKey; cipherText has message length + SEALBYTES. */
        boolean cryptoBoxSeal(byte[] cipherText, byte[] message, long messageLen, byte[] publicKey);

        /** Opens a sealed box; message has cipher length - SEALBYTES. */
        boolean cryptoBoxSealOpen(byte[] message, byte[] cipherText, long cipherTextLen,
                                  byte[] publicKey, byte[] secretKey);
    }

    /** Calls on text; cipher texts are hex. */
    interface Lazy {

        KeyPair cryptoBoxKeypair() throws SodiumException;

        /** Encrypts message with the receiver's public key and the sender's secret key of keyPair. */
        String cryptoBoxEasy(String message, byte[] nonce, KeyPair keyPair) throws SodiumException;

        /** Decrypts hex cipherText with the sender's public key and the receiver's secret key of keyPair. */
        String cryptoBoxOpenEasy(String cipherText, byte[] nonce, KeyPair keyPair) throws SodiumException;
    }
}
