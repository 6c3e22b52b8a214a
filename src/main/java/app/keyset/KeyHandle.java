/*
 * Pairs an int status with the KeyInfo it describes; both are fixed at construction.
 */
package app.keyset;

/**
 * A handle to a registered key type.
 */
public class KeyHandle {

    public final int status;
    public final KeyInfo keyInfo;

    public KeyHandle(int status, KeyInfo keyInfo) {
        this.status = status;
        this.keyInfo = keyInfo;
    }
}
