/*
 * Provides a single helper that always throws IllegalArgumentException with the given message and
 * never returns normally.
 */
package app.helpers;

/**
 * Throws the failures that the helpers report.
 */
public final class Failures {

    private Failures() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
