/*
 * Delegates to Failures, so fail always throws IllegalArgumentException.
 */
package app.webview;

import app.helpers.Failures;

/**
 * Argument check failures.
 */
public final class Checks {

    public static void fail(String message) {
        Failures.illegalArgument(message);
    }
}
