package app.window;

/**
 * The computed window insets; it holds nothing.
 */
public class InsetsState {
}
