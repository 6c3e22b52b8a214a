/*
 * Scales values between units with BigDecimal, so the intermediate product cannot overflow.
 */
package app.media;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Media time helpers.
 */
public final class MediaUtil {

    private MediaUtil() {
    }

    /**
     * Returns value * multiplier / divisor rounded by mode, exact even where the product does not
     * fit in a long.
     */
    public static long scale(long value, long multiplier, long divisor, RoundingMode mode) {
        // Example: scale(3, 1000000, 7, DOWN) is 3000000 / 7 = 428571.4…, giving 428571. An
        // out-of-range quotient or a zero divisor throws ArithmeticException.
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier))
                .divide(BigDecimal.valueOf(divisor), 0, mode).longValueExact();
    }
}
