// Stand-in for the KeyStore of the AndroidKeyStore provider (see AndroidKeyStoreProvider):
// private key entries kept in memory; load(null) opens it, getEntry(alias, null) needs no password,
// as on a phone.
package com.mivavex.standins;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

/**
 * Works on the alias map it shares with the generator, so pairs made there show up here; it holds
 * only private-key entries, fewer kinds than the platform store.
 */
public class AndroidKeyStoreSpi extends KeyStoreSpi {

    private final Map<String, AndroidKeyStoreProvider.StoredKey> keys;

    AndroidKeyStoreSpi(Map<String, AndroidKeyStoreProvider.StoredKey> keys) {
        this.keys = keys;
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException {
        if (stream != null) {
            throw new IllegalArgumentException("The AndroidKeyStore is loaded with load(null)");
        }
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("The AndroidKeyStore cannot be written to a stream");
    }

    @Override
    public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
        AndroidKeyStoreProvider.StoredKey stored = keys.get(alias);
        return stored == null ? null : stored.toEntry();
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        AndroidKeyStoreProvider.StoredKey stored = keys.get(alias);
        return stored == null ? null : stored.privateKey;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        AndroidKeyStoreProvider.StoredKey stored = keys.get(alias);
        return stored == null ? null : stored.chain.clone();
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        AndroidKeyStoreProvider.StoredKey stored = keys.get(alias);
        return stored == null ? null : stored.chain[0];
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        AndroidKeyStoreProvider.StoredKey stored = keys.get(alias);
        return stored == null ? null : new Date(stored.created.getTime());
    }

    /**
     * Secret keys are refused here; the platform store also holds AES and HMAC keys.
     */
    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
            throws KeyStoreException {
        if (!(key instanceof PrivateKey) || chain == null || chain.length == 0) {
            throw new KeyStoreException("Only private keys with a certificate chain are kept");
        }
        keys.put(alias, new AndroidKeyStoreProvider.StoredKey((PrivateKey) key, chain, new Date()));
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Encoded keys are not taken");
    }

    /**
     * The platform store keeps trusted certificate entries; this one throws, and
     * engineIsCertificateEntry is therefore always false.
     */
    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        throw new KeyStoreException("Lone certificates are not kept");
    }

    @Override
    public void engineDeleteEntry(String alias) {
        keys.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(keys.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return keys.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return keys.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return keys.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (Map.Entry<String, AndroidKeyStoreProvider.StoredKey> entry : keys.entrySet()) {
            if (entry.getValue().chain[0] == cert) {
                return entry.getKey();
            }
        }
        return null;
    }
}
