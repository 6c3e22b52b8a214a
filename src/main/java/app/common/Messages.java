/*
 * Concatenates two ints between caller text: formatPair(3, 4, "got ", " of ") gives "got 3 of 4".
 */
package app.common;

/**
 * Message formatting helpers.
 */
public final class Messages {

    /**
     * Returns before + first + between + second.
     */
    public static String formatPair(int first, int second, String before, String between) {
        return before + first + between + second;
    }
}
