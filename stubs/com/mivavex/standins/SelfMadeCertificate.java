// Stand-in for the certificate that the AndroidKeyStore makes for a generated key pair (see
// AndroidKeyStoreProvider): an unsigned, unencoded X.509 certificate that carries the public key,
// the subject (also the issuer), the serial number and the validity dates of the KeyPairGeneratorSpec.
package com.mivavex.standins;

import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Answers only from the fields it is given; whatever needs an encoding or a signature throws or
 * comes back empty, where the platform's certificate is a real self-signed DER one.
 */
public class SelfMadeCertificate extends X509Certificate {

    private final PublicKey publicKey;
    private final X500Principal subject;
    private final BigInteger serialNumber;
    private final Date notBefore;
    private final Date notAfter;

    SelfMadeCertificate(PublicKey publicKey, X500Principal subject, BigInteger serialNumber,
                        Date notBefore, Date notAfter) {
        this.publicKey = publicKey;
        this.subject = subject;
        this.serialNumber = serialNumber;
        this.notBefore = new Date(notBefore.getTime());
        this.notAfter = new Date(notAfter.getTime());
    }

    @Override
    public PublicKey getPublicKey() {
        return publicKey;
    }

    @Override
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        checkValidity(new Date());
    }

    @Override
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        if (date.before(notBefore)) {
            throw new CertificateNotYetValidException("valid from " + notBefore);
        }
        if (date.after(notAfter)) {
            throw new CertificateExpiredException("valid until " + notAfter);
        }
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    @Override
    public Principal getIssuerDN() {
        return subject;
    }

    @Override
    public X500Principal getIssuerX500Principal() {
        return subject;
    }

    @Override
    public Principal getSubjectDN() {
        return subject;
    }

    @Override
    public X500Principal getSubjectX500Principal() {
        return subject;
    }

    @Override
    public Date getNotBefore() {
        return new Date(notBefore.getTime());
    }

    @Override
    public Date getNotAfter() {
        return new Date(notAfter.getTime());
    }

    @Override
    public byte[] getTBSCertificate() throws CertificateEncodingException {
        throw new CertificateEncodingException("A self-made stand-in certificate has no encoding");
    }

    /**
     * Throws where the platform certificate returns its DER bytes, so it cannot be serialised or
     * parsed.
     */
    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
        throw new CertificateEncodingException("A self-made stand-in certificate has no encoding");
    }

    @Override
    public byte[] getSignature() {
        return new byte[0];
    }

    @Override
    public String getSigAlgName() {
        return "NONE";
    }

    @Override
    public String getSigAlgOID() {
        return null;
    }

    @Override
    public byte[] getSigAlgParams() {
        return null;
    }

    @Override
    public boolean[] getIssuerUniqueID() {
        return null;
    }

    @Override
    public boolean[] getSubjectUniqueID() {
        return null;
    }

    @Override
    public boolean[] getKeyUsage() {
        return null;
    }

    @Override
    public int getBasicConstraints() {
        return -1;
    }

    /**
     * The platform certificate verifies against its own public key; this one always throws.
     */
    @Override
    public void verify(PublicKey key) throws SignatureException {
        throw new SignatureException("A self-made stand-in certificate is not signed");
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws SignatureException {
        throw new SignatureException("A self-made stand-in certificate is not signed");
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        return false;
    }

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        return null;
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        return null;
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        return null;
    }

    /**
     * Certificate.equals compares encodings, which this class lacks, so equality is by identity:
     * two certificates with the same fields differ.
     */
    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "SelfMadeCertificate[subject=" + subject.getName() + ", serial=" + serialNumber
                + ", valid " + notBefore + " .. " + notAfter + ", key=" + publicKey.getAlgorithm() + "]";
    }
}
