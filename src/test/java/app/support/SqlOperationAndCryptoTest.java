/*
 * Tests SqlOperation as a base for argument-driven database operations, along with its crypto
 * helpers: Poly1305 tagging, CMAC primitive creation, lookup of registered key types and C-style
 * byte escaping. MapOperation overrides the hooks so that arguments come from a map and results
 * land in a list, letting the test see how toString, toSqlCommand, hasNoResult, onSuccess and
 * onError use them. ConscryptCmacTest reuses assertCmacVectors and cmacForRfc4493Key and expects a
 * different primitive class.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.cmac.SoftwareCmac;
import app.keybytes.SecretBytes;
import app.keyset.KeyHandle;
import app.keyset.KeyInfo;
import app.mac.MacKey;
import app.mac.MacPrimitive;
import app.operation.OperationResult;
import app.primitives.KeyTypeRegistry;
import app.secure.KeyData;
import app.sql.SqlCommand;

import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SqlOperationAndCryptoTest {

    static final HexFormat HEX = HexFormat.of();

    /** A caller's operation whose arguments come from a map. */
    static class MapOperation extends SqlOperation {
        /**
         * getArgument reads this map, so tests set arguments by putting entries into it.
         */
        final Map<String, Object> arguments = new HashMap<>();
        final List<Object> delegated = new ArrayList<>();

        MapOperation(int type) {
            super(type);
        }

        @Override
        public Object getArgument(String key) {
            return arguments.get(key);
        }

        @Override
        public OperationResult getDelegateOperation() {
            // Each call returns a new result object, but all of them append to the shared
            // delegated list, which keeps the call order.
            return new OperationResult() {
                @Override
                public void onSuccess(Object result) {
                    delegated.add(result);
                }

                @Override
                public void onError(Object error, String message) {
                    delegated.add(error + ":" + message);
                }
            };
        }

        @Override
        public String getSql() {
            return "query";
        }

        @Override
        public boolean supportsBatch() {
            return false;
        }

        /**
         * The tests here never call these MAC overrides.
         */
        @Override
        public byte[] computeMac(byte[] data) {
            return data;
        }

        @Override
        public void verifyMac(byte[] mac, byte[] data) {
        }
    }

    @Test
    public void operationReadsItsArgumentsAndForwardsResults() {
        MapOperation operation = new MapOperation(14);
        operation.arguments.put("sql", "SELECT ?");
        operation.arguments.put("arguments", Arrays.asList(1, "a"));
        // toString joins getSql(), the sql argument and the argument list: "query SELECT ? [1,
        // a]".
        assertEquals("query SELECT ? [1, a]", operation.toString());
        SqlCommand command = operation.toSqlCommand();
        assertEquals("SELECT ?", command.sql);
        assertEquals(Arrays.asList(1, "a"), command.arguments);
        // hasNoResult is true only for Boolean.TRUE under noResult. An absent key and the string
        // "true" both read as false.
        assertFalse(operation.hasNoResult());
        operation.arguments.put("noResult", "true");
        assertFalse(operation.hasNoResult());
        operation.arguments.put("noResult", Boolean.TRUE);
        assertTrue(operation.hasNoResult());
        // Both results go through getDelegateOperation(). The error is recorded as code:message.
        operation.onSuccess(7);
        operation.onError("code", "failed");
        assertEquals(Arrays.asList(7, "code:failed"), operation.delegated);
        MapOperation other = new MapOperation(3);
        // An operation of type 3 with no arguments falls back to Object's default text, the class
        // name then "@".
        assertTrue(other.toString().startsWith(MapOperation.class.getName() + "@"));
    }

    @Test
    public void poly1305MatchesRfc8439() {
        byte[] key = HEX.parseHex("85d6be7857556d337f4452fe42d506a80103808afb0db2fd4abff6af4149f51b");
        byte[] message = "Cryptographic Forum Research Group".getBytes(StandardCharsets.US_ASCII);
        assertEquals("a8061dc1305136c6c22b8baf0c0127a9", HEX.formatHex(SqlOperation.computePoly1305(key, message)));
        // A 16-byte block whose accumulator reaches the modulus needs the final reduction.
        byte[] reducing = new byte[32];
        // This key sets r to 2 and s to 0. The all-0xff block plus its added top bit is 2^129 - 1.
        // Doubling gives 2^130 - 2, and subtracting p = 2^130 - 5 leaves 3, stored little-endian.
        reducing[0] = 2;
        byte[] ones = new byte[16];
        Arrays.fill(ones, (byte) 0xff);
        assertEquals("03000000000000000000000000000000", HEX.formatHex(SqlOperation.computePoly1305(reducing, ones)));
        // A key must be 32 bytes, and 31 is rejected.
        assertThrows(IllegalArgumentException.class, () -> SqlOperation.computePoly1305(new byte[31], message));
    }

    /**
     * Checks the empty-message tag, a one-block tag, that verifyMac accepts the computed tag, and
     * that flipping the low bit of the last tag byte makes verification throw.
     */
    static void assertCmacVectors(MacPrimitive mac) throws GeneralSecurityException {
        assertEquals("bb1d6929e95937287fa37d129b756746", HEX.formatHex(mac.computeMac(new byte[0])));
        byte[] block = HEX.parseHex("6bc1bee22e409f96e93d7e117393172a");
        byte[] tag = mac.computeMac(block);
        assertEquals("070a16b46b4d4144f79bdd9dd04a287c", HEX.formatHex(tag));
        mac.verifyMac(tag, block);
        tag[15] ^= 1;
        assertThrows(GeneralSecurityException.class, () -> mac.verifyMac(tag, block));
    }

    /**
     * Builds a primitive from a fixed 16-byte key. Which class comes back depends on the runtime:
     * SoftwareCmac in the plain test, PrimitivePair under Robolectric.
     */
    static MacPrimitive cmacForRfc4493Key() {
        byte[] key = HEX.parseHex("2b7e151628aed2a6abf7158809cf4f3c");
        return SqlOperation.createCmacPrimitive(new MacKey(new KeyData(new SecretBytes(key))));
    }

    @Test
    public void cmacWithoutConscryptIsComputedInSoftware() throws GeneralSecurityException {
        MacPrimitive mac = cmacForRfc4493Key();
        assertTrue(mac instanceof SoftwareCmac);
        assertCmacVectors(mac);
    }

    @Test
    public void registeredKeyIsFoundByName() throws GeneralSecurityException {
        KeyInfo info = new KeyInfo();
        KeyTypeRegistry registry = KeyTypeRegistry.INSTANCE;
        // INSTANCE is shared across the whole test run, and nothing removes this entry afterwards.
        synchronized (registry) {
            registry.entries.put("test.registered", info);
        }
        // The handle wraps the very KeyInfo that was registered. An unknown name throws with "Name
        // <name> does not exist".
        KeyHandle handle = SqlOperation.getRegisteredKey("test.registered");
        assertSame(info, handle.keyInfo);
        assertEquals("Name test.missing does not exist",
                assertThrows(GeneralSecurityException.class, () -> SqlOperation.getRegisteredKey("test.missing")).getMessage());
    }

    @Test
    public void escapeBytesUsesCEscapes() {
        // Quote, apostrophe and backslash each get a backslash, and bytes 7 to 13 use \a \b \t \n
        // \v \f \r. Bytes 0, 127 and 0x80 and above become three-digit octal, for example 0xff
        // becomes \377. 'a' and '~' pass through unchanged.
        byte[] bytes = {'a', '"', '\'', '\\', 7, 8, 9, 10, 11, 12, 13, 0, 127, (byte) 0x80, (byte) 0xff, '~'};
        assertEquals("a\\\"\\'\\\\\\a\\b\\t\\n\\v\\f\\r\\000\\177\\200\\377~", SqlOperation.escapeBytes(ByteString.copyFrom(bytes)));
    }
}
