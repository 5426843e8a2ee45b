/*
 * Manages libsodium crypto_box key pairs under string aliases and uses them to encrypt text,
 * either authenticated between two key pairs or sealed to one recipient. Public keys are saved as
 * hex in a private SharedPreferences file under alias+_PUB. Each secret key is encrypted with an
 * RSA pair that generateRSAKeys creates in the Android KeyStore under the bare alias, and the
 * result is saved as hex under alias+_PRV. retrieveKeys reverses this, and every encrypt and
 * decrypt method goes through it and checks key lengths before calling libsodium. Generation,
 * storage, encryption and decryption log their failures and return null or false instead of
 * throwing.
 */
package com.mivavex.utillib.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.goterl.lazycode.lazysodium.LazySodium;
import com.goterl.lazycode.lazysodium.LazySodiumAndroid;
import com.goterl.lazycode.lazysodium.SodiumAndroid;
import com.goterl.lazycode.lazysodium.exceptions.SodiumException;
import com.goterl.lazycode.lazysodium.interfaces.Base;
import com.goterl.lazycode.lazysodium.interfaces.Box;
import com.goterl.lazycode.lazysodium.interfaces.Random;
import com.goterl.lazycode.lazysodium.utils.KeyPair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class HybridSodiumKeyStore {
    private static final String TAG = "HybridSodiumKeyStore";
    /**
     * Suffixes that turn an alias into SharedPreferences keys; the KeyStore RSA entry uses the
     * alias with no suffix.
     */
    private static final String ALIAS_PRV_SUFFIX = "_PRV";
    private static final String ALIAS_PUB_SUFFIX = "_PUB";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * PKCS#1 v1.5 RSA encryption; a single RSA block easily holds a 32-byte libsodium secret key.
     */
    private static final String CIPHER_RSA_MODE = "RSA/ECB/PKCS1Padding";
    private static final String KEY_ALGORITHM_RSA = "RSA";
    private static final String LIBSODIUM_KEY_STORE = "LSKS";
    /**
     * Left unloaded if the constructor's load fails; later KeyStore calls then throw.
     */
    private KeyStore keyStore;

    private final Context context;
    /**
     * The four fields below refer to one LazySodiumAndroid object, viewed through different
     * libsodium interfaces.
     */
    private Box.Lazy cryptoBoxLazy;
    private Box.Native cryptoBoxNative;
    private Random random;
    private Base base;

    /**
     * Holds the hex public keys and the hex RSA-encrypted secret keys, keyed by alias plus suffix.
     */
    private SharedPreferences libSodiumKeyStore;

    public HybridSodiumKeyStore(Context context) {
        this.context = context;
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // The AndroidKeyStore must be loaded with a null parameter before it can be queried; a
            // failure here is only logged.
            keyStore.load(null);
        } catch (IOException | NoSuchAlgorithmException | CertificateException |
                KeyStoreException e) {
            Log.e(TAG, "Unable to load Android KeyStore", e);
        }
        cryptoBoxLazy = new LazySodiumAndroid(new SodiumAndroid());
        cryptoBoxNative = (Box.Native) cryptoBoxLazy;
        random = (Random) cryptoBoxNative;
        base = (Base) random;
        // MODE_PRIVATE limits the prefs file to this app.
        libSodiumKeyStore = context.getSharedPreferences(LIBSODIUM_KEY_STORE, Context.MODE_PRIVATE);
    }

    /**
     * This method generates random crypto keys from libsodium
     * and stores them with {@link HybridSodiumKeyStore#storeKeys}.
     * <p>
     * The libsodium public key is stored in {@link SharedPreferences},
     * the libsodium secret key is stored there encrypted with an RSA key pair
     * kept in the Android KeyStore under the same alias.
     *
     * @param alias a name for your keys
     * @return true if no keys existed for the alias and new ones were generated and stored
     */
    public boolean generateKeys(String alias) {
        try {
            // Refuses if either half already exists, so generation never overwrites a partial or
            // complete entry.
            if (libSodiumKeyStore.contains(alias + ALIAS_PUB_SUFFIX) || libSodiumKeyStore.contains(alias + ALIAS_PRV_SUFFIX)) {
                return false;
            }
            KeyPair keyPair = cryptoBoxLazy.cryptoBoxKeypair();
            // storeKeys also creates the RSA wrapping key, so a failure there leaves nothing
            // written for the alias.
            if (!storeKeys(alias, keyPair)) {
                return false;
            }
            Log.d(TAG, "Generated key pair");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Unable to generate key pair", e);
        }
        return false;
    }

    public String encrypt(@NonNull String receiverPublicKeyAlias,
                          @NonNull String senderPrivateKeyAlias,
                          @NonNull byte[] nonce,
                          @NonNull String aTextMessage) {
        try {
            KeyPair receiver = retrieveKeys(receiverPublicKeyAlias);
            KeyPair sender = retrieveKeys(senderPrivateKeyAlias);

            // Keys come from two aliases: the receiver's stored public key and the sender's
            // decrypted secret key are combined into the single KeyPair that cryptoBoxEasy
            // expects.
            if (receiver == null || receiver.getPublicKey() == null || receiver.getPublicKey().length != Box.PUBLICKEYBYTES) {
                throw new IllegalStateException("receiver public key not found with alias: " + receiverPublicKeyAlias);
            }

            if (sender == null || sender.getSecretKey() == null || sender.getSecretKey().length != Box.SECRETKEYBYTES) {
                throw new IllegalStateException("sender private key not found with alias: " + senderPrivateKeyAlias);
            }

            KeyPair keyPair = new KeyPair(receiver.getPublicKey(), sender.getSecretKey());

            // Returns hex ciphertext; decrypt needs the same nonce together with the mirrored pair
            // of aliases.
            return cryptoBoxLazy.cryptoBoxEasy(aTextMessage, nonce, keyPair);
        } catch (Exception e) {
            Log.e(TAG, "Unable to encrypt", e);
        }
        return null;
    }

    /**
     * @param cipherText raw cipher bytes, hex-encoded before decryption
     */
    public String decrypt(@NonNull String senderPublicKeyAlias,
                          @NonNull String receiverPrivateKeyAlias,
                          @NonNull byte[] nonce,
                          @NonNull byte[] cipherText) {
        // Hex-encodes the raw bytes so both overloads share one decryption path.
        return decrypt(senderPublicKeyAlias, receiverPrivateKeyAlias, nonce, asString(cipherText));
    }

    /**
     * @param cipherText here the string is hex-encoded
     */
    public String decrypt(@NonNull String senderPublicKeyAlias,
                          @NonNull String receiverPrivateKeyAlias,
                          @NonNull byte[] nonce,
                          @NonNull String cipherText) {
        try {
            KeyPair sender = retrieveKeys(senderPublicKeyAlias);
            KeyPair receiver = retrieveKeys(receiverPrivateKeyAlias);
            if (sender == null || sender.getPublicKey() == null || sender.getPublicKey().length != Box.PUBLICKEYBYTES) {
                throw new IllegalStateException("sender public key not found with alias: " + senderPublicKeyAlias);
            }
            if (receiver == null || receiver.getSecretKey() == null || receiver.getSecretKey().length != Box.SECRETKEYBYTES) {
                throw new IllegalStateException("receiver private key not found with alias: " + receiverPrivateKeyAlias);
            }
            // Mirror of encrypt: the sender's public key and the receiver's secret key give the
            // same shared key that encryption used.
            KeyPair keyPair = new KeyPair(sender.getPublicKey(), receiver.getSecretKey());
            return cryptoBoxLazy.cryptoBoxOpenEasy(cipherText, nonce, keyPair);
        } catch (Exception e) {
            Log.e(TAG, "Unable to decrypt data", e);
        }
        return null;
    }

    public String encryptAnonymously(String receiverPublicKeyAlias, String aTextMessage) {
        try {
            KeyPair receiver = retrieveKeys(receiverPublicKeyAlias);

            if (receiver == null || receiver.getPublicKey() == null || receiver.getPublicKey().length != Box.PUBLICKEYBYTES) {
                throw new IllegalStateException("receiver public key not found with alias: " + receiverPublicKeyAlias);
            }
            // Only the recipient's public key is needed, so the alias can hold a public key alone.
            return cryptoBoxSeal(aTextMessage, receiver);
        } catch (Exception e) {
            Log.e(TAG, "Unable to encrypt", e);
        }
        return null;
    }

    public String decryptAnonymously(String receiverPrivateKeyAlias, String secretText) {
        try {
            KeyPair receiver = retrieveKeys(receiverPrivateKeyAlias);

            if (receiver == null || receiver.getSecretKey() == null || receiver.getSecretKey().length != Box.SECRETKEYBYTES) {
                throw new IllegalStateException("receiver private key not found with alias: " + receiverPrivateKeyAlias);
            }
            // Opening a seal needs both halves of the recipient's pair, so the alias must have a
            // stored public key and a decryptable secret key.
            return cryptoBoxSealOpen(secretText, receiver);
        } catch (Exception e) {
            Log.e(TAG, "Unable to decrypt data", e);
        }
        return null;
    }

    public byte[] nonce() {
        // Returns Box.NONCEBYTES (24) random bytes; a nonce should not be reused with the same key
        // pair.
        return random.nonce(Box.NONCEBYTES);
    }

    /**
     * Stores keys created in {@link HybridSodiumKeyStore#generateKeys}
     * The secret key is encrypted with an RSA key of the same alias
     *
     * @param alias key alias, for libsodium keys a suffix of either _PUB or _PRV
     *              is added
     * @param keys  accepted keys are libsodium keys only
     * @return false if both keys were already stored or an error occurred
     */
    public boolean storeKeys(String alias, KeyPair keys) {
        try {
            // If both halves already exist, nothing is written and false is returned. If only one
            // exists, just the missing half is added.
            if (libSodiumKeyStore.contains(alias + ALIAS_PUB_SUFFIX)
                    && libSodiumKeyStore.contains(alias + ALIAS_PRV_SUFFIX)) {
                return false;
            }
            SharedPreferences.Editor editor = libSodiumKeyStore.edit();

            if (!libSodiumKeyStore.contains(alias + ALIAS_PUB_SUFFIX)) {
                // A public key of the wrong length is skipped without error, and the method can
                // still return true.
                if (keys.getPublicKey() != null && keys.getPublicKey().length == Box.PUBLICKEYBYTES) {
                    editor.putString(alias + ALIAS_PUB_SUFFIX, keys.getPublicKeyString());
                }
            }

            if (!libSodiumKeyStore.contains(alias + ALIAS_PRV_SUFFIX)) {
                if (keys.getSecretKey() != null && keys.getSecretKey().length == Box.SECRETKEYBYTES) {
                    // An RSA entry with no stored secret key means the two stores are out of step,
                    // so this aborts rather than generating a new RSA pair.
                    if (keyStore.containsAlias(alias)) {
                        throw new IllegalStateException("RSA keys exist without libsodium keys for alias: " + alias);
                    }

                    generateRSAKeys(alias);

                    // AndroidKeyStore entries take no protection parameter, hence null.
                    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);

                    Cipher inputCipher = Cipher.getInstance(CIPHER_RSA_MODE);
                    // Encryption needs only the public half, taken from the entry's certificate.
                    inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    CipherOutputStream cipherOutputStream = new CipherOutputStream(
                            outputStream, inputCipher);
                    cipherOutputStream.write(keys.getSecretKey());
                    // close() runs the cipher's final step, so the RSA output is complete only
                    // after it.
                    cipherOutputStream.close();

                    // Hex-encoded so the binary RSA output can be stored as a prefs string.
                    String encryptedKeyHex = asString(outputStream.toByteArray());

                    editor.putString(alias + ALIAS_PRV_SUFFIX, encryptedKeyHex);
                }
            }
            // apply writes to disk in the background; the in-memory prefs already show the new
            // keys to later calls.
            editor.apply();
            return true;

        } catch (Exception e) {
            Log.e(TAG, "could not store libsodium keys to shared prefs", e);
        }
        return false;
    }

    /**
     * Reads the public key and decrypts the stored secret key
     *
     * @param alias the name of the key
     * @return the Libsodium Keys, or null on error
     */
    KeyPair retrieveKeys(String alias) {
        try {
            // A missing RSA entry gives a null secret key rather than an error, so an alias
            // holding only a public key, such as a peer's, still returns a KeyPair.
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
            byte[] prvKey = null;
            if (privateKeyEntry != null) {
                Cipher output = Cipher.getInstance(CIPHER_RSA_MODE);
                output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

                String packedPrvKey = libSodiumKeyStore.getString(alias + ALIAS_PRV_SUFFIX, null);
                // An empty or missing _PRV value also leaves the secret key null.
                if (!TextUtils.isEmpty(packedPrvKey)) {
                    CipherInputStream cipherInputStream = new CipherInputStream(
                            new ByteArrayInputStream(asBinary(packedPrvKey)), output);
                    ArrayList<Byte> values = new ArrayList<>();
                    int nextByte;
                    // Reads one byte at a time into a list because the decrypted length is not
                    // known in advance; a stored 32-byte key ends as 32 entries.
                    while ((nextByte = cipherInputStream.read()) != -1) {
                        values.add((byte) nextByte);
                    }
                    prvKey = new byte[values.size()];
                    for (int i = 0; i < prvKey.length; i++) {
                        prvKey[i] = values.get(i);
                    }
                }
            }
            // get Public key from sharedPreferences
            String pubKeyStr = libSodiumKeyStore.getString(alias + ALIAS_PUB_SUFFIX, null);
            byte[] pubKey = null;
            if (pubKeyStr != null) {
                pubKey = asBinary(pubKeyStr);
            }
            // Either half may be null; callers check presence and length before use.
            return new KeyPair(pubKey, prvKey);
        } catch (Exception e) {
            Log.e(TAG, "could not retrieve libsodium keys from shared prefs", e);
        }
        return null;
    }

    /**
     * @param entityId the name of the key
     * @return true if the pub key for the entity 'entityId' exists
     */
    public boolean hasPubKey(String entityId) {
        return (libSodiumKeyStore.contains(entityId + ALIAS_PUB_SUFFIX));
    }

    public boolean hasPrvKey(String entityId) {
        return (libSodiumKeyStore.contains(entityId + ALIAS_PRV_SUFFIX));
    }

    /**
     * Discard existing keys
     *
     * @return true if keys were discarded with no errors
     */
    public boolean deleteKeys(String alias) {
        // Removes only the prefs halves that exist, then the RSA entry; a missing alias still
        // counts as success.
        try {
            if (libSodiumKeyStore.contains(alias + ALIAS_PUB_SUFFIX)
                    || libSodiumKeyStore.contains(alias + ALIAS_PRV_SUFFIX)) {
                SharedPreferences.Editor editor = libSodiumKeyStore.edit();
                if (libSodiumKeyStore.contains(alias + ALIAS_PUB_SUFFIX)) {
                    editor.remove(alias + ALIAS_PUB_SUFFIX);
                }
                if (libSodiumKeyStore.contains(alias + ALIAS_PRV_SUFFIX)) {
                    editor.remove(alias + ALIAS_PRV_SUFFIX);
                }
                editor.apply();
            }

            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias);
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null when the alias has no public key or retrieval fails.
     */
    public byte[] getPubKey(@NonNull String aliasKey) {
        KeyPair keyPair = retrieveKeys(aliasKey);
        if (keyPair != null) {
            return keyPair.getPublicKey();
        }
        return null;
    }

    /**
     * LazySodium hex helpers; every stored key and every ciphertext string uses this encoding.
     */
    private String asString(byte[] array) {
        return LazySodium.toHex(array);
    }

    private byte[] asBinary(String aText) {
        return LazySodium.toBin(aText);
    }

    /**
     * Sender App will use this.
     *
     * @param aText           clear-text that will encrypted
     * @param receiverKeyPair recipient's key-pair
     * @return cipher-text in HEX format
     * @throws SodiumException if encryption fails
     */
    private String cryptoBoxSeal(String aText, KeyPair receiverKeyPair) throws SodiumException {
        byte[] message = base.bytes(aText);
        // Sealed output is the message plus Box.SEALBYTES (48, an ephemeral public key and a MAC).
        // For example, 10 bytes of text give 58 bytes, which is 116 hex characters.
        byte[] cipherText = new byte[message.length + Box.SEALBYTES];

        if (!cryptoBoxNative.cryptoBoxSeal(cipherText, message, message.length, receiverKeyPair.getPublicKey())) {
            throw new SodiumException("Could not encrypt your message.");
        }
        // The result is hex, as cryptoBoxSealOpen expects.
        return asString(cipherText);
    }

    /**
     * Receiver App will do this
     *
     * @param cipherText in Hex
     * @param keyPair    recipient's key-pair
     * @return plain-text (clear-text)
     * @throws SodiumException if decryption fails
     */
    private String cryptoBoxSealOpen(String cipherText, KeyPair keyPair) throws SodiumException {
        byte[] message = asBinary(cipherText);
        // Reverses the length rule: 116 hex characters decode to 58 bytes, which leaves 10 bytes
        // of plain text.
        byte[] result = new byte[message.length - Box.SEALBYTES];

        if (!cryptoBoxNative.cryptoBoxSealOpen(result, message, message.length,
                keyPair.getPublicKey(), keyPair.getSecretKey())) {
            throw new SodiumException("Could not decrypt your message.");
        }
        // Converts the decrypted bytes back to text with libsodium's Base, the counterpart of
        // base.bytes in cryptoBoxSeal.
        return base.str(result);
    }

    /**
     * Generates a pair of RSA keys in the Android KeyStore
     * which is good for 20 years
     *
     * @param keyStoreAlias the name of the key
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws InvalidAlgorithmParameterException
     */
    private void generateRSAKeys(String keyStoreAlias) throws NoSuchAlgorithmException,
            NoSuchProviderException,
            InvalidAlgorithmParameterException {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Validity runs from now until 20 years from now.
        end.add(Calendar.YEAR, 20);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(keyStoreAlias)
                .setSubject(new X500Principal("CN=" + keyStoreAlias))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(
                KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
        kpGenerator.initialize(spec);
        // Generating stores the pair in the AndroidKeyStore under the alias, so the returned pair
        // is not needed.
        kpGenerator.generateKeyPair();
    }

}
