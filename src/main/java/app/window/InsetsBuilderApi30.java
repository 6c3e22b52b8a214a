package app.window;

/**
 * Builds the window insets on API 30 and later; same as InsetsBuilderApi29.
 */
public class InsetsBuilderApi30 extends InsetsBuilderApi29 {
}
