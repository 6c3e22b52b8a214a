/*
 * Pairs SQL text with a raw List of arguments, both fixed at construction.
 */
package app.sql;

import java.util.List;

/**
 * An SQL statement with its arguments.
 */
public class SqlCommand {

    public final String sql;
    public final List arguments;

    public SqlCommand(String sql, List arguments) {
        this.sql = sql;
        this.arguments = arguments;
    }
}
