package app.display;

/**
 * Window flag constants.
 */
public final class WindowFlags {

    public static final int DEFAULT_FLAG = 0;
}
