/*
 * Pins down SqlOperation's plain helpers: lenient formatting, ASCII-only case handling, clamped,
 * saturating and checked arithmetic, rounded division, gcd, int array and parsing utilities,
 * length truncation, primitive-class wrapping and unwrapping of reflection errors. Each test feeds
 * boundary inputs such as integer extremes, malformed text, zero divisors and neighbouring
 * non-letters. Where a helper may return its input unchanged, assertSame checks that the very same
 * object comes back.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.ints.IntArrayList;
import app.reflect.ClassTypeRef;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class NumberAndTextHelpersTest {

    @Test
    public void lenientFormatFillsPlaceholdersAndBracketsTheRest() {
        // The formatter rewrites this array in place with each argument's string form, which is
        // why it holds "1" and "2" afterwards.
        Object[] args = {1, 2};
        // Arguments left over after the placeholders run out are appended in square brackets.
        // Missing arguments leave the extra %s literal, as the next line shows.
        assertEquals("x=1 [2]", SqlOperation.lenientFormat("x=%s", args));
        assertArrayEquals(new Object[] {"1", "2"}, args);
        assertEquals("1 + %s", SqlOperation.lenientFormat("%s + %s", 1));
        // A null template and a null argument both print as "null".
        assertEquals("null [null]", SqlOperation.lenientFormat(null, (Object) null));
        // A toString that throws does not escape the formatter. It is replaced by "<", the class
        // name, "@", further text, then " threw " and the exception class, ending with ">".
        Object bad = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException("no");
            }
        };
        String text = SqlOperation.lenientFormat("%s", bad);
        assertTrue(text, text.startsWith("<" + bad.getClass().getName() + "@"));
        assertTrue(text, text.endsWith(" threw java.lang.IllegalStateException>"));
        assertEquals(Collections.singletonList("a"), SqlOperation.singletonListOf("a"));
    }

    @Test
    public void asciiCaseTouchesOnlyLetters() {
        String lower = "abc-1";
        // Input needing no change comes back as the same String instance, so callers cannot rely
        // on getting a copy.
        assertSame(lower, SqlOperation.toLowerCaseAscii(lower));
        // '@' and '[' sit just before 'A' and just after 'Z' in ASCII, so they catch an off-by-one
        // in the letter range.
        assertEquals("abc[@z", SqlOperation.toLowerCaseAscii("AbC[@Z"));
        String upper = "ABC-{";
        assertSame(upper, SqlOperation.toUpperCaseAscii(upper));
        // '`' and '{' border 'a' and 'z' in the same way for the upper-case direction.
        assertEquals("ABC{`Z", SqlOperation.toUpperCaseAscii("abC{`z"));
        assertTrue(SqlOperation.isUpperCaseAscii('Z'));
        assertFalse(SqlOperation.isUpperCaseAscii('['));
        assertTrue(SqlOperation.equalsIgnoreCaseAscii("Hello", "hELLO"));
        // '[' and '{' differ by 0x20 like a case pair, as do '@' and '`', yet they are not letters
        // and must not match.
        assertFalse(SqlOperation.equalsIgnoreCaseAscii("[", "{"));
        assertFalse(SqlOperation.equalsIgnoreCaseAscii("@", "`"));
        // Strings of different lengths are unequal even when one is a prefix of the other.
        assertFalse(SqlOperation.equalsIgnoreCaseAscii("ab", "abc"));
        // Null input throws rather than comparing equal.
        assertThrows(NullPointerException.class, () -> SqlOperation.equalsIgnoreCaseAscii(null, null));
    }

    @Test
    public void saturatingAndCheckedArithmetic() {
        // 2^40 is beyond int range, so it clamps to Integer.MAX_VALUE, and its negative clamps to
        // MIN_VALUE.
        assertEquals(Integer.MAX_VALUE, SqlOperation.toIntClamped(1L << 40));
        assertEquals(Integer.MIN_VALUE, SqlOperation.toIntClamped(-(1L << 40)));
        assertEquals(-5, SqlOperation.toIntClamped(-5));
        assertEquals(12, SqlOperation.saturatingMultiply(3, 4));
        // 2^32 * 2^32 = 2^64 overflows a long, so the product saturates. A negative overflowing
        // product saturates to Long.MIN_VALUE.
        assertEquals(Long.MAX_VALUE, SqlOperation.saturatingMultiply(1L << 32, 1L << 32));
        assertEquals(Long.MIN_VALUE, SqlOperation.saturatingMultiply(-(1L << 40), 1L << 40));
        // MIN_VALUE * -1 is exactly one past MAX_VALUE. Both argument orders are checked.
        assertEquals(Long.MAX_VALUE, SqlOperation.saturatingMultiply(Long.MIN_VALUE, -1));
        assertEquals(Long.MAX_VALUE, SqlOperation.saturatingMultiply(-1, Long.MIN_VALUE));
        // 2^31 * 2^31 = 2^62 fits and comes back exact.
        assertEquals(1L << 62, SqlOperation.saturatingMultiply(1L << 31, 1L << 31));
        // (2^32 - 1)^2 = 2^64 - 2^33 + 1, still above MAX_VALUE, so it saturates even though
        // neither factor is a power of two.
        assertEquals(Long.MAX_VALUE, SqlOperation.saturatingMultiply((1L << 32) - 1, (1L << 32) - 1));
        assertEquals(5, SqlOperation.checkedAdd(2, 3));
        assertThrows(ArithmeticException.class, () -> SqlOperation.checkedAdd(Long.MAX_VALUE, 1));
        assertThrows(ArithmeticException.class, () -> SqlOperation.checkedAdd(Long.MIN_VALUE, -1));
        // MIN_VALUE itself fits. 2147483648 is one past MAX_VALUE and is rejected with its value
        // in the message.
        assertEquals(Integer.MIN_VALUE, SqlOperation.toIntChecked(Integer.MIN_VALUE));
        assertEquals("Out of range: 2147483648",
                assertThrows(IllegalArgumentException.class, () -> SqlOperation.toIntChecked(2147483648L)).getMessage());
    }

    @Test
    public void divideRoundedAppliesEachMode() {
        // -7 / 2 is -3.5. DOWN and CEILING give -3, while UP and FLOOR give -4. For the tie,
        // HALF_UP goes away from zero to -4, HALF_DOWN to -3, and HALF_EVEN picks the even -4.
        assertEquals(-3, SqlOperation.divideRounded(-6, 2, RoundingMode.UNNECESSARY));
        assertEquals(-3, SqlOperation.divideRounded(-7, 2, RoundingMode.DOWN));
        assertEquals(-4, SqlOperation.divideRounded(-7, 2, RoundingMode.UP));
        assertEquals(-4, SqlOperation.divideRounded(-7, 2, RoundingMode.FLOOR));
        assertEquals(-3, SqlOperation.divideRounded(-7, 2, RoundingMode.CEILING));
        assertEquals(-4, SqlOperation.divideRounded(-7, 2, RoundingMode.HALF_UP));
        assertEquals(-3, SqlOperation.divideRounded(-7, 2, RoundingMode.HALF_DOWN));
        assertEquals(-4, SqlOperation.divideRounded(-7, 2, RoundingMode.HALF_EVEN));
        assertEquals(4, SqlOperation.divideRounded(7, 2, RoundingMode.CEILING));
        assertEquals(3, SqlOperation.divideRounded(7, 2, RoundingMode.FLOOR));
        // 8/3 is about 2.67 and 7/3 about 2.33, neither a tie, so the half modes simply round to
        // the nearest value, 3 and 2.
        assertEquals(3, SqlOperation.divideRounded(8, 3, RoundingMode.HALF_DOWN));
        assertEquals(2, SqlOperation.divideRounded(7, 3, RoundingMode.HALF_UP));
        // UNNECESSARY throws when the division leaves a remainder, and a zero divisor throws in
        // any mode.
        assertThrows(ArithmeticException.class, () -> SqlOperation.divideRounded(-7, 2, RoundingMode.UNNECESSARY));
        assertThrows(ArithmeticException.class, () -> SqlOperation.divideRounded(1, 0, RoundingMode.DOWN));
    }

    @Test
    public void gcdHandlesZerosAndRejectsNegatives() {
        // A zero argument returns the other one, and either negative argument is rejected.
        assertEquals(6, SqlOperation.gcd(12, 18));
        assertEquals(5, SqlOperation.gcd(0, 5));
        assertEquals(5, SqlOperation.gcd(5, 0));
        assertThrows(IllegalArgumentException.class, () -> SqlOperation.gcd(-1, 2));
        assertThrows(IllegalArgumentException.class, () -> SqlOperation.gcd(2, -1));
    }

    @Test
    public void intArraysAndParsing() {
        // The list built over {1, 2, 3, 4} with 1 and 3 converts to just {2, 3}.
        assertArrayEquals(new int[] {2, 3}, SqlOperation.toIntArray(new IntArrayList(new int[] {1, 2, 3, 4}, 1, 3)));
        // Long and Double elements are narrowed, with 3.9 becoming 3.
        assertArrayEquals(new int[] {1, 2, 3}, SqlOperation.toIntArray(Arrays.<Number>asList(1, 2L, 3.9)));
        // With no arguments, the shared EMPTY_LIST instance comes back.
        assertSame(Collections.EMPTY_LIST, SqlOperation.wrapIntArray());
        List wrapped = SqlOperation.wrapIntArray(5, 6);
        assertEquals(Arrays.asList(5, 6), wrapped);
        // Searching for 2 from index 1 with end 4 finds index 3. With end 3 the search stops
        // before that index and gives -1, so the end bound is exclusive.
        assertEquals(3, SqlOperation.indexOfInt(new int[] {2, 1, 3, 2}, 2, 1, 4));
        assertEquals(-1, SqlOperation.indexOfInt(new int[] {2, 1, 3, 2}, 2, 1, 3));
        // Bytes pack big-endian. A leading 0x80 yields a negative int, and 0xff in the middle must
        // not sign-extend into its neighbours.
        assertEquals(0x80000001, SqlOperation.packBytes((byte) 0x80, (byte) 0, (byte) 0, (byte) 1));
        assertEquals(0x01ff02fe, SqlOperation.packBytes((byte) 1, (byte) 0xff, (byte) 2, (byte) 0xfe));
        // MIN_VALUE parses even though its magnitude exceeds MAX_VALUE.
        assertEquals(Integer.valueOf(Integer.MIN_VALUE), SqlOperation.parseIntOrNull("-2147483648"));
        assertEquals(Integer.valueOf(907), SqlOperation.parseIntOrNull("907"));
        // Empty text, a bare sign, letters, and values past int range, long range or 20 digits all
        // give null rather than an exception.
        for (String bad : new String[] {"", "-", "12a", "a1", "2147483648", "9223372036854775808", "99999999999999999999"}) {
            assertNull(bad, SqlOperation.parseIntOrNull(bad));
        }
    }

    @Test
    public void truncationPrimitiveWrappingAndReflectionErrors() {
        // 127 characters is the limit. A string of that length returns the same instance, and a
        // longer one is cut to its first 127.
        String shortText = "x".repeat(127);
        assertSame(shortText, SqlOperation.truncateToMaxLength(shortText));
        assertEquals(shortText, SqlOperation.truncateToMaxLength(shortText + "yz"));
        // int maps to Integer and void to Void, while a non-primitive class comes back unchanged.
        assertEquals(Integer.class, SqlOperation.wrapPrimitiveClass(new ClassTypeRef(int.class)));
        assertEquals(Void.class, SqlOperation.wrapPrimitiveClass(new ClassTypeRef(void.class)));
        assertEquals(String.class, SqlOperation.wrapPrimitiveClass(new ClassTypeRef(String.class)));
        IllegalStateException target = new IllegalStateException();
        // An unchecked cause is rethrown as itself. A checked cause, such as the IOException
        // below, comes back wrapped in a RuntimeException whose cause is the original.
        assertSame(target, assertThrows(IllegalStateException.class,
                () -> SqlOperation.logReflectionError("m", new InvocationTargetException(target))));
        IOException checked = new IOException();
        assertSame(checked, assertThrows(RuntimeException.class,
                () -> SqlOperation.logReflectionError("m", new InvocationTargetException(checked))).getCause());
    }
}
