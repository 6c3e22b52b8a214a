/*
 * Serializes a tree of plain values to bytes and reads it back. encodeMessage walks the value
 * depth first through writeValue into an in-memory stream. decodeMessage reads one tag at a time
 * through readValue and readValueOfType, recursing into list elements and map entries. Both of
 * those methods are protected, so a subclass can add tags for its own types and pass everything
 * else to these. Reading relies on the ByteBuffer's position, so each read consumes exactly what
 * the matching write produced.
 */
package app.common;

import app.messaging.Codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tagged big-endian binary encoding of null, Boolean, Integer, Long, Double, String, byte[], List
 * and Map. Each value is one tag byte followed by its data; lengths and sizes are ints.
 */
public class DefaultCodec implements Codec {

    // Kept as given; it selects nothing.
    public final int kind;

    public DefaultCodec(int kind) {
        this.kind = kind;
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // writeValue declares IOException, which is rethrown unchecked so encodeMessage keeps
            // the Codec signature.
            writeValue(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    /**
     * A null buffer decodes to null.
     */
    @Override
    public Object decodeMessage(ByteBuffer message) {
        return message == null ? null : readValue(message);
    }

    /**
     * Writes the tag and data of value. Tags: 0 null, 1 true, 2 false, 3 Integer, 4 Long, 5
     * Double, 6 String (UTF-8), 7 byte[], 8 List, 9 Map. Other types throw
     * IllegalArgumentException.
     */
    protected void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean b) {
            // A Boolean has no data after its tag; true is the single byte 1.
            out.write(b ? 1 : 2);
        } else if (value instanceof Integer i) {
            out.write(3);
            out.writeInt(i);
        } else if (value instanceof Long l) {
            out.write(4);
            out.writeLong(l);
        } else if (value instanceof Double d) {
            out.write(5);
            out.writeDouble(d);
        } else if (value instanceof String s) {
            out.write(6);
            // Example: "hé" is written as tag 6, the length 3 as four bytes, then its three UTF-8
            // bytes.
            writeBytes(out, s.getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[] data) {
            out.write(7);
            writeBytes(out, data);
        } else if (value instanceof List<?> list) {
            out.write(8);
            out.writeInt(list.size());
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Map<?, ?> map) {
            out.write(9);
            out.writeInt(map.size());
            // Entries are written in the map's own iteration order, and the reader rebuilds them
            // into a HashMap, so order does not survive a round trip.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    private static byte[] readBytes(ByteBuffer in) {
        // The length is read as a signed int and used as the array size. A negative length throws
        // NegativeArraySizeException, and too few remaining bytes throws BufferUnderflowException.
        byte[] data = new byte[in.getInt()];
        in.get(data);
        return data;
    }

    protected Object readValue(ByteBuffer in) {
        // The mask turns the signed byte into 0 to 255, so a tag above 127, such as one a subclass
        // adds, is not read as negative.
        return readValueOfType(in.get() & 0xFF, in);
    }

    /**
     * Reads the data that follows tag type. An unknown tag throws IllegalArgumentException.
     */
    protected Object readValueOfType(int type, ByteBuffer in) {
        switch (type) {
            case 0: return null;
            case 1: return true;
            case 2: return false;
            case 3: return in.getInt();
            case 4: return in.getLong();
            case 5: return in.getDouble();
            case 6: return new String(readBytes(in), StandardCharsets.UTF_8);
            case 7: return readBytes(in);
            case 8: {
                int size = in.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            case 9: {
                int size = in.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so the key is read before its value,
                    // in the order writeValue wrote them.
                    map.put(readValue(in), readValue(in));
                }
                return map;
            }
            default: throw new IllegalArgumentException("Unknown type: " + type);
        }
    }
}
