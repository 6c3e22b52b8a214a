/*
 * Dispatches WebView operations by index and goes through the registrar for the two that create
 * identities on the channel. Index 0 builds a WebView from the registrar's Context and registers
 * it under the given identifier; index 2 registers the WebView's settings object. Query indexes
 * reply with their value, 17 replies later, and the others reply null.
 */
package app.webview;

import app.messaging.Messenger;

import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.Map;

/**
 * Channel handler for WebView operations; args[0] is the WebView, except for index 0 (the new
 * WebView's identifier) and 19 (static, the flag).
 */
public class WebViewApiHandler extends ApiHandler {

    public WebViewApiHandler(ProxyApi api, int index) {
        super(api, index);
    }

    @Override
    protected Object call(List<?> args, Messenger.Reply<Object> later) {
        // A pattern match is used instead of a cast because for 0 and 19 the first argument is a
        // number or a Boolean. webView is then null, and those two cases never use it.
        WebView webView = args.get(0) instanceof WebView w ? w : null;
        switch (index) {
            // The identifier may arrive as an Integer or a Long, and Number.longValue accepts
            // both.
            case 0 -> api.registrar.addInstance(new WebView(api.registrar.context), ((Number) args.get(0)).longValue());
            case 1 -> webView.setDownloadListener((DownloadListener) args.get(1));
            case 2 -> api.registrar.addInstance(webView.getSettings(), ((Number) args.get(1)).longValue());
            case 3 -> webView.setWebChromeClient((WebChromeClient) args.get(1));
            case 4 -> webView.setBackgroundColor(toInt(args.get(1)));
            case 5 -> webView.destroy();
            case 6 -> webView.loadData((String) args.get(1), (String) args.get(2), (String) args.get(3));
            case 7 -> webView.loadDataWithBaseURL((String) args.get(1), (String) args.get(2), (String) args.get(3),
                    (String) args.get(4), (String) args.get(5));
            case 8 -> webView.loadUrl((String) args.get(1), (Map<String, String>) args.get(2));
            case 9 -> webView.postUrl((String) args.get(1), (byte[]) args.get(2));
            case 10 -> {
                return webView.getUrl();
            }
            case 11 -> webView.goForward();
            case 12 -> {
                return webView.canGoBack();
            }
            case 13 -> {
                return webView.canGoForward();
            }
            case 14 -> webView.goBack();
            case 15 -> webView.reload();
            case 16 -> webView.clearCache((Boolean) args.get(1));
            case 17 -> {
                // The result is replied when the WebView delivers it.
                webView.evaluateJavascript((String) args.get(1), later::reply);
                // Returning PENDING stops onMessage from replying now. later::reply fits
                // ValueCallback's single method and sends the script's result through the success
                // envelope.
                return PENDING;
            }
            case 18 -> {
                return webView.getTitle();
            }
            // A static, process-wide setting: it reads args[0] directly and uses no WebView
            // instance.
            case 19 -> WebView.setWebContentsDebuggingEnabled((Boolean) args.get(0));
            case 20 -> webView.setWebViewClient((WebViewClient) args.get(1));
            case 21 -> webView.addJavascriptInterface(args.get(1), (String) args.get(2));
            case 22 -> webView.removeJavascriptInterface((String) args.get(1));
        }
        return null;
    }
}
