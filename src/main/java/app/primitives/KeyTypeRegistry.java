/*
 * The single INSTANCE exposes a HashMap from name to KeyInfo; putting a name that is already
 * present replaces its entry.
 */
package app.primitives;

import app.keyset.KeyInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The key types registered by name. Callers read and write entries while holding the registry's
 * lock.
 */
public final class KeyTypeRegistry {

    public static final KeyTypeRegistry INSTANCE = new KeyTypeRegistry();

    public final Map<String, KeyInfo> entries = new HashMap<>();

    private KeyTypeRegistry() {
    }
}
