/*
 * Throws IllegalArgumentException when the expression is false, and formats the template with arg
 * only in that case, so a passing check builds no message.
 */
package app.checks;

import app.support.SqlOperation;

/**
 * Argument checks whose messages are built with SqlOperation.lenientFormat.
 */
public final class Conditions {

    private Conditions() {
    }

    public static void checkArgument(boolean expression, String template, Object arg) {
        if (!expression) {
            throw new IllegalArgumentException(SqlOperation.lenientFormat(template, arg));
        }
    }
}
