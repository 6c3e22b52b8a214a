/*
 * Immutable holder of one KeyData, fixed at construction.
 */
package app.mac;

import app.secure.KeyData;

/**
 * A MAC key.
 */
public class MacKey {

    public final KeyData keyData;

    public MacKey(KeyData keyData) {
        this.keyData = keyData;
    }
}
