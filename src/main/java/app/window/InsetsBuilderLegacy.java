/*
 * build returns a new, empty InsetsState on every call.
 */
package app.window;

/**
 * Builds the window insets below API 29; the newer builders inherit it unchanged.
 */
public class InsetsBuilderLegacy {

    public InsetsState build() {
        return new InsetsState();
    }
}
