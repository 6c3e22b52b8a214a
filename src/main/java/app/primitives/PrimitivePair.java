/*
 * Every call goes to primary first. Only a GeneralSecurityException sends it to fallback, and
 * whatever fallback then throws reaches the caller. Other exception types from primary propagate
 * without trying fallback.
 */
package app.primitives;

import app.mac.MacPrimitive;

import java.security.GeneralSecurityException;

/**
 * Uses the primary primitive, and the fallback when the primary throws.
 */
public class PrimitivePair implements MacPrimitive {

    public final MacPrimitive fallback;
    public final MacPrimitive primary;
    public final int mode;
    public final boolean flag;

    public PrimitivePair(MacPrimitive fallback, MacPrimitive primary, int mode, boolean flag) {
        this.fallback = fallback;
        this.primary = primary;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public byte[] computeMac(byte[] data) throws GeneralSecurityException {
        try {
            return primary.computeMac(data);
        } catch (GeneralSecurityException e) {
            return fallback.computeMac(data);
        }
    }

    @Override
    public void verifyMac(byte[] mac, byte[] data) throws GeneralSecurityException {
        try {
            primary.verifyMac(mac, data);
        } catch (GeneralSecurityException e) {
            // A tag that fails primary's check is retried against fallback, so verification passes
            // if either primitive accepts it.
            fallback.verifyMac(mac, data);
        }
    }
}
