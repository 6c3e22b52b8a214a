/*
 * Sends XML problems to Android's error log under the fixed tag "XmlErrors".
 */
package app.parse;

import android.util.Log;

/**
 * Reports errors found while reading XML.
 */
public final class XmlErrors {

    /**
     * Logs the message as an error and returns; the caller decides how to go on.
     */
    public static void report(String message) {
        Log.e("XmlErrors", message);
    }
}
