/*
 * Computes AES-CMAC through a chosen JCE provider. It creates and keys a fresh javax.crypto.Mac on
 * every call, so no Mac state is shared between calls. verifyMac recomputes the tag and compares
 * the result.
 */
package app.prf;

import app.mac.MacPrimitive;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CMAC computed by a JCE provider.
 */
public class ProviderCmac implements MacPrimitive {

    private final SecretKeySpec key;
    private final Provider provider;

    public ProviderCmac(byte[] key, Provider provider) {
        this.key = new SecretKeySpec(key, "AES");
        this.provider = provider;
    }

    @Override
    public byte[] computeMac(byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("AESCMAC", provider);
        mac.init(key);
        return mac.doFinal(data);
    }

    @Override
    public void verifyMac(byte[] mac, byte[] data) throws GeneralSecurityException {
        // The running time of MessageDigest.isEqual does not depend on where the arrays first
        // differ. Any mismatch, including a tag of different length, throws.
        if (!MessageDigest.isEqual(computeMac(data), mac)) {
            throw new GeneralSecurityException("invalid MAC");
        }
    }
}
