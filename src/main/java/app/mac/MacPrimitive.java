package app.mac;

import com.google.crypto.tink.Mac;

/**
 * Computes and verifies a tag over data.
 */
public interface MacPrimitive extends Mac {
}
