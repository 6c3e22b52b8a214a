/*
 * Both checks throw on failure. checkNonNegative otherwise returns x unchanged, so it can wrap an
 * argument inline.
 */
package app.mathcheck;

/**
 * Checks used by the integer arithmetic helpers.
 */
public final class MathChecks {

    private MathChecks() {
    }

    /**
     * Throws when rounding was needed under RoundingMode.UNNECESSARY.
     */
    public static void checkRoundingUnnecessary(boolean condition) {
        if (!condition) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    public static long checkNonNegative(long x, String role) {
        if (x < 0) {
            // The role names the argument: checkNonNegative(-3, "n") reports "n (-3) must be >=
            // 0".
            throw new IllegalArgumentException(role + " (" + x + ") must be >= 0");
        }
        return x;
    }
}
