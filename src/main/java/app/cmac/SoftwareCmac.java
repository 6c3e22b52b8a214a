/*
 * Wraps Tink's AES-CMAC pseudorandom function as a MAC with a fixed 16-byte tag; both methods
 * delegate to the one PrfMac built in the constructor.
 */
package app.cmac;

import app.mac.MacPrimitive;

import com.google.crypto.tink.subtle.PrfAesCmac;
import com.google.crypto.tink.subtle.PrfMac;

import java.security.GeneralSecurityException;

/**
 * AES-CMAC (RFC 4493) with a 16-byte tag, computed in software by Tink.
 */
public class SoftwareCmac implements MacPrimitive {

    private final PrfMac mac;

    public SoftwareCmac(byte[] key) {
        try {
            mac = new PrfMac(new PrfAesCmac(key), 16);
        } catch (GeneralSecurityException e) {
            // A key that Tink rejects is rethrown as an unchecked IllegalArgumentException, so the
            // constructor declares no checked exception.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] computeMac(byte[] data) throws GeneralSecurityException {
        return mac.computeMac(data);
    }

    @Override
    public void verifyMac(byte[] mac, byte[] data) throws GeneralSecurityException {
        this.mac.verifyMac(mac, data);
    }
}
