/*
 * Holds key material as an untyped Object, set once at construction.
 */
package app.secure;

/**
 * The material of a key; for a MAC key a SecretBytes.
 */
public class KeyData {

    public final Object keyMaterial;

    public KeyData(Object keyMaterial) {
        this.keyMaterial = keyMaterial;
    }
}
