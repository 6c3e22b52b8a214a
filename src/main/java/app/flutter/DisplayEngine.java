/*
 * Declares one call that carries a display's identifier, width, height and density.
 */
package app.flutter;

/**
 * The host's engine, which receives display metrics.
 */
public interface DisplayEngine {
    void updateDisplayMetrics(int displayId, float width, float height, float density);
}
