/*
 * A single-method test, so a caller can pass a lambda for each view.
 */
package app.helpers;

import android.view.View;

/**
 * The condition that findViewRecursive tests each view with.
 */
public interface ViewMatcher {

    boolean matches(View view);
}
