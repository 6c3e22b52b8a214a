package app.window;

/**
 * Builds the window insets on API 34 and later; same as InsetsBuilderApi31.
 */
public class InsetsBuilderApi34 extends InsetsBuilderApi31 {
}
