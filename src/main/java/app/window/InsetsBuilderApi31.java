package app.window;

/**
 * Builds the window insets on API 31 and later; same as InsetsBuilderApi30.
 */
public class InsetsBuilderApi31 extends InsetsBuilderApi30 {
}
