/*
 * A standalone main that calls each of SqlOperation's helpers once and prints the result. It
 * covers lenient formatting with a surplus argument, int parsing that yields null on bad text,
 * half-even division, a Poly1305 tag, and a CMAC tag of the empty message using the same keys as
 * the tests.
 */
package example;

import app.keybytes.SecretBytes;
import app.mac.MacKey;
import app.mac.MacPrimitive;
import app.secure.KeyData;
import app.support.SqlOperation;

import java.math.RoundingMode;
import java.util.HexFormat;

/**
 * Calls a few of the library's jobs, as a caller would, and prints the results.
 */
public class SecurityExample {

    public static void main(String[] args) throws Exception {
        HexFormat hex = HexFormat.of();
        // The third argument has no placeholder, so it is appended in brackets after "part of
        // whole".
        System.out.println(SqlOperation.lenientFormat("%s of %s", "part", "whole", "extra"));
        // Prints "-2147483648 null", since "12a" is not a number.
        System.out.println(SqlOperation.parseIntOrNull("-2147483648") + " " + SqlOperation.parseIntOrNull("12a"));
        // -3.5 rounds to its even neighbour, -4.
        System.out.println(SqlOperation.divideRounded(-7, 2, RoundingMode.HALF_EVEN));
        byte[] key = hex.parseHex("85d6be7857556d337f4452fe42d506a80103808afb0db2fd4abff6af4149f51b");
        System.out.println(hex.formatHex(SqlOperation.computePoly1305(key, "Cryptographic Forum Research Group".getBytes())));
        // The CMAC primitive class depends on the runtime, but the printed tag should match the
        // tests' empty-message vector.
        MacPrimitive cmac = SqlOperation.createCmacPrimitive(
                new MacKey(new KeyData(new SecretBytes(hex.parseHex("2b3f4c92420bce57e3989dce43c2c7c5")))));
        System.out.println(hex.formatHex(cmac.computeMac(new byte[0])));
    }
}
