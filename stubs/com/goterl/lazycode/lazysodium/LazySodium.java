// Stand-in for lazysodium's old-package LazySodium (com.goterl.lazycode.lazysodium, which no
// registry serves any more), with the members HybridSodiumKeyStore calls. Each call is handed on to
// the served com.goterl:lazysodium-java (package com.goterl.lazysodium), which runs libsodium.
package com.goterl.lazycode.lazysodium;

import com.goterl.lazycode.lazysodium.exceptions.SodiumException;
import com.goterl.lazycode.lazysodium.interfaces.Base;
import com.goterl.lazycode.lazysodium.interfaces.Box;
import com.goterl.lazycode.lazysodium.interfaces.Random;
import com.goterl.lazycode.lazysodium.utils.KeyPair;

import java.nio.charset.StandardCharsets;

public abstract class LazySodium implements Base, Random, Box.Native, Box.Lazy {

    /** The served library that does the work. */
    private final com.goterl.lazysodium.LazySodium served;

    protected LazySodium(com.goterl.lazysodium.LazySodium served) {
        this.served = served;
    }

    /** Bytes as upper-case hex. */
    public static String toHex(byte[] bytes) {
        return com.goterl.lazysodium.LazySodium.toHex(bytes);
    }

    /** Hex (either case) back to bytes. */
    public static byte[] toBin(String hex) {
        return com.goterl.lazysodium.LazySodium.toBin(hex);
    }

    // Base

    @Override
    public byte[] bytes(String text) {
        // The text is always encoded as UTF-8 here, whereas lazysodium's LazySodium uses the
        // charset it was built with, which is UTF-8 only by default.
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String str(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // Random

    @Override
    public byte[] nonce(int size) {
        return served.randomBytesBuf(size);
    }

    // Box.Native

    @Override
    public boolean cryptoBoxSeal(byte[] cipherText, byte[] message, long messageLen, byte[] publicKey) {
        return served.cryptoBoxSeal(cipherText, message, messageLen, publicKey);
    }

    @Override
    public boolean cryptoBoxSealOpen(byte[] message, byte[] cipherText, long cipherTextLen,
                                     byte[] publicKey, byte[] secretKey) {
        return served.cryptoBoxSealOpen(message, cipherText, cipherTextLen, publicKey, secretKey);
    }

    // Box.Lazy

    @Override
    public KeyPair cryptoBoxKeypair() throws SodiumException {
        byte[] publicKey = new byte[Box.PUBLICKEYBYTES];
        byte[] secretKey = new byte[Box.SECRETKEYBYTES];
        if (!served.cryptoBoxKeypair(publicKey, secretKey)) {
            throw new SodiumException("Unable to create a box key pair.");
        }
        return new KeyPair(publicKey, secretKey);
    }

    @Override
    public String cryptoBoxEasy(String message, byte[] nonce, KeyPair keyPair) throws SodiumException {
        checkBoxArguments(nonce, keyPair);
        byte[] plain = bytes(message);
        byte[] cipher = new byte[Box.MACBYTES + plain.length];
        if (!served.cryptoBoxEasy(cipher, plain, plain.length, nonce,
                keyPair.getPublicKey(), keyPair.getSecretKey())) {
            throw new SodiumException("Unable to encrypt the message.");
        }
        return toHex(cipher);
    }

    @Override
    public String cryptoBoxOpenEasy(String cipherText, byte[] nonce, KeyPair keyPair) throws SodiumException {
        checkBoxArguments(nonce, keyPair);
        byte[] cipher = toBin(cipherText);
        if (cipher.length < Box.MACBYTES) {
            throw new SodiumException("The cipher text is too short.");
        }
        byte[] plain = new byte[cipher.length - Box.MACBYTES];
        if (!served.cryptoBoxOpenEasy(plain, cipher, cipher.length, nonce,
                keyPair.getPublicKey(), keyPair.getSecretKey())) {
            throw new SodiumException("Unable to decrypt the message: wrong keys or nonce, or altered text.");
        }
        return str(plain);
    }

    private static void checkBoxArguments(byte[] nonce, KeyPair keyPair) throws SodiumException {
        if (nonce == null || nonce.length != Box.NONCEBYTES) {
            throw new SodiumException("The nonce must have " + Box.NONCEBYTES + " bytes.");
        }
        if (keyPair.getPublicKey() == null || keyPair.getPublicKey().length != Box.PUBLICKEYBYTES
                || keyPair.getSecretKey() == null || keyPair.getSecretKey().length != Box.SECRETKEYBYTES) {
            throw new SodiumException("The key pair needs a public and a secret key of 32 bytes.");
        }
    }
}
