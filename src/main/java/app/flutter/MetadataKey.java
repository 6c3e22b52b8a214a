/*
 * Each constant carries its meta-data name in the final key field, so callers pick a name by role
 * instead of repeating the string.
 */
package app.flutter;

/**
 * Manifest meta-data names read into a loader's configuration, named by the role each plays.
 */
public enum MetadataKey {
    PRIMARY("io.flutter.primary-value"),
    PRIMARY_FALLBACK("io.flutter.primary-value-fallback"),
    OPTIONAL_FIRST("io.flutter.optional-first"),
    OPTIONAL_SECOND("io.flutter.optional-second"),
    SECONDARY("io.flutter.secondary-value"),
    SECONDARY_FALLBACK("io.flutter.secondary-value-fallback");

    public final String key;

    MetadataKey(String key) {
        this.key = key;
    }
}
