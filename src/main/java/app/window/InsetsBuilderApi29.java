package app.window;

/**
 * Builds the window insets on API 29 and later; same as InsetsBuilderLegacy.
 */
public class InsetsBuilderApi29 extends InsetsBuilderLegacy {
}
