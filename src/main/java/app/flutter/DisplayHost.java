/*
 * Holds one engine reference, fixed at construction, for reporting display metrics.
 */
package app.flutter;

/**
 * Holds the engine that display metrics are reported to.
 */
public class DisplayHost {

    public final DisplayEngine engine;

    public DisplayHost(DisplayEngine engine) {
        this.engine = engine;
    }
}
