/*
 * Returns a fresh clone on each read, so changes to a returned array never reach the stored bytes.
 */
package app.keybytes;

/**
 * Secret key bytes, handed out only as copies.
 */
public class SecretBytes {

    private final byte[] bytes;

    public SecretBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
