package app.display;

/**
 * Shared window helper instance.
 */
public class WindowHelper {

    public static final WindowHelper INSTANCE = new WindowHelper();
}
