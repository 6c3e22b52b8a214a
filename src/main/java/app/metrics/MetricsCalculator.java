/*
 * A shared DEFAULT instance is provided; computeMetrics returns a fresh InsetsState on every call,
 * whatever activity is passed.
 */
package app.metrics;

import android.app.Activity;

import app.window.InsetsState;

/**
 * Computes the window insets of an Activity.
 */
public class MetricsCalculator {

    public static final MetricsCalculator DEFAULT = new MetricsCalculator();

    public InsetsState computeMetrics(Activity activity) {
        return new InsetsState();
    }
}
