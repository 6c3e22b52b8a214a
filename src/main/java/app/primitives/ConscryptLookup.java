/*
 * Tries the provider name "AndroidOpenSSL" first and then "Conscrypt", so the first name wins when
 * both are registered.
 */
package app.primitives;

import java.security.Provider;
import java.security.Security;

/**
 * Finds the installed Conscrypt JCE provider.
 */
public final class ConscryptLookup {

    private ConscryptLookup() {
    }

    /**
     * Returns null when no Conscrypt provider is installed.
     */
    public static Provider provider() {
        Provider provider = Security.getProvider("AndroidOpenSSL");
        return provider != null ? provider : Security.getProvider("Conscrypt");
    }
}
