// Stand-in for the AndroidKeyStore security provider (on a phone the platform registers it and
// keeps the keys in the device's key store; Robolectric has none). A plain JCA provider named
// "AndroidKeyStore" with, as HybridSodiumKeyStore uses them, a KeyStore kept in memory and an RSA
// KeyPairGenerator initialised with android.security.KeyPairGeneratorSpec that stores each new
// pair under the spec's alias. Each provider object has its own, empty store.
package com.mivavex.standins;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** The keys of this provider: alias -> private key entry. */
    private final Map<String, StoredKey> keys = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the Android KeyStore");
        putService(new Service(this, "KeyStore", NAME, AndroidKeyStoreSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new AndroidKeyStoreSpi(keys);
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", AndroidKeyPairGeneratorSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new AndroidKeyPairGeneratorSpi(keys);
            }
        });
    }

    /**
     * Registers a fresh provider (no keys) as "AndroidKeyStore", replacing one registered before
     * (Security.addProvider keeps an earlier provider of the same name and ignores the new one).
     */
    public static synchronized AndroidKeyStoreProvider install() {
        Security.removeProvider(NAME);
        AndroidKeyStoreProvider provider = new AndroidKeyStoreProvider();
        Security.addProvider(provider);
        return provider;
    }

    /** A key kept by the store: the private key, its certificate chain, when it was made. */
    static final class StoredKey {
        final PrivateKey privateKey;
        final Certificate[] chain;
        final Date created;

        StoredKey(PrivateKey privateKey, Certificate[] chain, Date created) {
            this.privateKey = privateKey;
            this.chain = chain.clone();
            this.created = new Date(created.getTime());
        }

        KeyStore.PrivateKeyEntry toEntry() {
            return new KeyStore.PrivateKeyEntry(privateKey, chain.clone());
        }
    }
}
