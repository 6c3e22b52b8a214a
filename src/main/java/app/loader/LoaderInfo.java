/*
 * An immutable record of five settings, all set by the one constructor: two values, a network
 * policy string, the native library directory and the autoRegister flag.
 */
package app.loader;

/**
 * Loader configuration read from the application's manifest.
 */
public class LoaderInfo {

    public final String primaryValue;
    public final String secondaryValue;
    public final String networkPolicy;
    public final String nativeLibraryDir;
    public final boolean autoRegister;

    public LoaderInfo(String primaryValue, String secondaryValue, String networkPolicy, String nativeLibraryDir, boolean autoRegister) {
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.networkPolicy = networkPolicy;
        this.nativeLibraryDir = nativeLibraryDir;
        this.autoRegister = autoRegister;
    }
}
