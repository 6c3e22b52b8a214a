/*
 * Both entry points end in the same Window call, so API 35 behaves exactly like API 30.
 */
package app.window;

import android.view.Window;

/**
 * Sets whether a window's decor fits the system windows, on API 30 and on API 35 alike.
 */
public final class DecorFitting {

    public static void applyApi30(Window window, boolean fits) {
        window.setDecorFitsSystemWindows(fits);
    }

    public static void applyApi35(Window window, boolean fits) {
        applyApi30(window, fits);
    }
}
