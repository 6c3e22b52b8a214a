/*
 * Keeps a two-way table between long identifiers and live objects and builds a codec on top of it.
 * Objects cross the channel as identifiers: writing a known object emits its identifier, and
 * reading an identifier looks the object back up. addInstance must run before an object is sent or
 * expected back.
 */
package app.registrar;

import app.common.DefaultCodec;
import app.messaging.Codec;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Ties message channels to Android objects: the Context new WebViews are made with, and the
 * instances known by identifier.
 */
public class ApiRegistrar {

    public final Context context;
    public final Map<Long, Object> instances = new HashMap<>();
    /**
     * IdentityHashMap matches by reference, so two distinct but equal objects keep separate
     * identifiers.
     */
    public final Map<Object, Long> identifiers = new IdentityHashMap<>();

    // A held instance is written as tag 128 and its identifier; an identifier not held reads as
    // null.
    private final Codec codec = new DefaultCodec(1) {
        @Override
        protected void writeValue(DataOutputStream out, Object value) throws IOException {
            // Every value is checked here first, including nested list elements and map entries,
            // because the base writer recurses through this override.
            Long identifier = identifiers.get(value);
            if (identifier == null) {
                super.writeValue(out, value);
            } else {
                out.write(128);
                out.writeLong(identifier);
            }
        }

        @Override
        protected Object readValueOfType(int type, ByteBuffer in) {
            return type == 128 ? instances.get(in.getLong()) : super.readValueOfType(type, in);
        }
    };

    public ApiRegistrar(Context context) {
        this.context = context;
    }

    public void addInstance(Object instance, long identifier) {
        instances.put(identifier, instance);
        identifiers.put(instance, identifier);
    }

    public Codec getCodec() {
        return codec;
    }
}
