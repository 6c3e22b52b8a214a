/*
 * A single final reference to the registrar, shared by every handler built with it.
 */
package app.webview;

import app.registrar.ApiRegistrar;

/**
 * What the WebView channel setup is handed: the registrar the handlers work through.
 */
public class ProxyApi {

    public final ApiRegistrar registrar;

    public ProxyApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
