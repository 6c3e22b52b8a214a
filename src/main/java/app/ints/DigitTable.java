/*
 * A 128-entry table filled once when the class loads, so a character's digit value takes a single
 * array read.
 */
package app.ints;

import java.util.Arrays;

/**
 * Digit values of the ASCII characters: '0' to '9' are 0 to 9, letters of either case are 10 to
 * 35, everything else is -1.
 */
public final class DigitTable {

    public static final byte[] digits = new byte[128];

    static {
        Arrays.fill(digits, (byte) -1);
        for (int i = 0; i < 10; i++) {
            digits['0' + i] = (byte) i;
        }
        for (int i = 0; i < 26; i++) {
            // Example: 'f' and 'F' both map to 10 + 5 = 15.
            digits['a' + i] = (byte) (10 + i);
            digits['A' + i] = (byte) (10 + i);
        }
    }

    private DigitTable() {
    }
}
