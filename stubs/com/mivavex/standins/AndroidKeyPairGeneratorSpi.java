// Stand-in for the RSA KeyPairGenerator of the AndroidKeyStore provider (see
// AndroidKeyStoreProvider): initialised with an android.security.KeyPairGeneratorSpec, it makes a
// real RSA pair (through the JVM's other providers) and keeps it in the store under the spec's
// alias, with a self-made certificate carrying the public key.
package com.mivavex.standins;

import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.Provider;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Date;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * Makes the pair in software through another RSA provider, so the private key's getEncoded gives
 * its bytes, unlike the platform's keys, which return null.
 */
public class AndroidKeyPairGeneratorSpi extends KeyPairGeneratorSpi {

    private static final int DEFAULT_KEY_SIZE = 2048;

    private final Map<String, AndroidKeyStoreProvider.StoredKey> keys;
    private KeyPairGeneratorSpec spec;
    private SecureRandom random;

    AndroidKeyPairGeneratorSpi(Map<String, AndroidKeyStoreProvider.StoredKey> keys) {
        this.keys = keys;
    }

    @Override
    public void initialize(int keySize, SecureRandom random) {
        throw new InvalidParameterException("The AndroidKeyStore needs a KeyPairGeneratorSpec");
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        // Only the older KeyPairGeneratorSpec is accepted; the platform store also takes
        // KeyGenParameterSpec.
        if (!(params instanceof KeyPairGeneratorSpec)) {
            throw new InvalidAlgorithmParameterException("The AndroidKeyStore needs a KeyPairGeneratorSpec, not " + params);
        }
        KeyPairGeneratorSpec given = (KeyPairGeneratorSpec) params;
        if (given.getKeystoreAlias() == null) {
            throw new InvalidAlgorithmParameterException("The spec has no alias");
        }
        // EC requests are refused, though the platform makes EC pairs too.
        if (given.getKeyType() != null && !"RSA".equalsIgnoreCase(given.getKeyType())) {
            throw new InvalidAlgorithmParameterException("Only RSA keys are made, not " + given.getKeyType());
        }
        this.spec = given;
        this.random = random != null ? random : new SecureRandom();
    }

    @Override
    public KeyPair generateKeyPair() {
        if (spec == null) {
            throw new IllegalStateException("Not initialised with a KeyPairGeneratorSpec");
        }
        int keySize = spec.getKeySize() > 0 ? spec.getKeySize() : DEFAULT_KEY_SIZE;
        KeyPair pair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", otherRsaProvider());
            generator.initialize(new RSAKeyGenParameterSpec(keySize, RSAKeyGenParameterSpec.F4), random);
            pair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new ProviderException("Unable to make an RSA key pair", e);
        }
        Date now = new Date();
        X500Principal subject = spec.getSubjectDN() != null
                ? spec.getSubjectDN() : new X500Principal("CN=" + spec.getKeystoreAlias());
        BigInteger serial = spec.getSerialNumber() != null ? spec.getSerialNumber() : BigInteger.ONE;
        Date start = spec.getStartDate() != null ? spec.getStartDate() : now;
        Date end = spec.getEndDate() != null ? spec.getEndDate() : new Date(now.getTime() + 365L * 24 * 3600 * 1000);
        // The platform signs this certificate with the new private key; this one carries no
        // signature.
        Certificate certificate = new SelfMadeCertificate(pair.getPublic(), subject, serial, start, end);
        keys.put(spec.getKeystoreAlias(),
                new AndroidKeyStoreProvider.StoredKey(pair.getPrivate(), new Certificate[]{certificate}, now));
        return pair;
    }

    /** The first registered provider, other than this one, that makes RSA pairs. */
    private static Provider otherRsaProvider() throws GeneralSecurityException {
        Provider[] providers = Security.getProviders("KeyPairGenerator.RSA");
        if (providers != null) {
            for (Provider provider : providers) {
                if (!AndroidKeyStoreProvider.NAME.equals(provider.getName())) {
                    return provider;
                }
            }
        }
        throw new GeneralSecurityException("No provider makes RSA key pairs");
    }
}
