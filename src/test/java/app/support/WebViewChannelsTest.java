/*
 * Drives SqlOperation's webview channel setup through TestMessenger under Robolectric. send()
 * encodes its arguments as one list with the registrar's codec, posts it on PREFIX plus the API
 * and method name, and decodes the reply. Objects added to a registrar are encoded so that only
 * that registrar resolves them back, which the second-registrar case relies on. Each setup call
 * installs handlers that dispatch to ProxyApi. Tests check both the effects on Android objects and
 * the encoded replies, including error replies and handler removal.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import app.messaging.Codec;
import app.messaging.TestMessenger;
import app.registrar.ApiRegistrar;
import app.webview.ProxyApi;

import java.security.KeyPairGenerator;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewChannelsTest {

    static final String PREFIX = "dev.flutter.pigeon.webview_flutter_android.";

    /**
     * registrar, api and codec share one instance table, so objects added through registrar can be
     * passed as send arguments.
     */
    final ApiRegistrar registrar = new ApiRegistrar(RuntimeEnvironment.getApplication());
    final ProxyApi api = new ProxyApi(registrar);
    final Codec codec = registrar.getCodec();
    final TestMessenger messenger = new TestMessenger();
    final List<Object> calls = new ArrayList<>();

    Object send(String channel, Object... args) {
        return codec.decodeMessage(messenger.send(PREFIX + channel, codec.encodeMessage(Arrays.asList(args))));
    }

    @Test
    public void webViewChannelsDriveAWebView() {
        SqlOperation.setupWebViewApi(messenger, api);
        // The constructor channel stores a new WebView under identifier 1. Its reply is a
        // one-element list holding null.
        assertEquals(Collections.singletonList(null), send("WebView.pigeon_defaultConstructor", 1L));
        WebView webView = (WebView) registrar.instances.get(1L);
        send("WebView.loadUrl", webView, "https://example.test/page", Collections.emptyMap());
        // Successful results come back wrapped in a one-element list.
        assertEquals(List.of("https://example.test/page"), send("WebView.getUrl", webView));
        assertEquals(List.of(false), send("WebView.canGoBack", webView));

        // No reply exists when send returns, because the result arrives later. Firing the shadow's
        // stored callback with "2" posts the reply, which TestMessenger keeps in replies.
        assertNull(send("WebView.evaluateJavascript", webView, "1 + 1"));
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals(List.of("2"), codec.decodeMessage(messenger.replies.get(PREFIX + "WebView.evaluateJavascript")));

        // A second registrar knows the same WebView as 99. Its encoding does not resolve in the
        // first registrar, and the handler answers with a three-element error list that starts
        // with the exception's class name.
        ApiRegistrar other = new ApiRegistrar(RuntimeEnvironment.getApplication());
        other.addInstance(webView, 99L);
        List<?> error = (List<?>) codec.decodeMessage(messenger.send(PREFIX + "WebView.getUrl",
                other.getCodec().encodeMessage(List.of(webView))));
        assertEquals(3, error.size());
        assertEquals(NullPointerException.class.getName(), error.get(0));

        // A null api removes every handler, so later sends get no reply.
        SqlOperation.setupWebViewApi(messenger, null);
        assertTrue(messenger.handlers.isEmpty());
        assertNull(messenger.send(PREFIX + "WebView.getUrl", codec.encodeMessage(List.of(webView))));
    }

    @Test
    public void viewChannelsScrollAView() {
        SqlOperation.setupViewApi(messenger, api);
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        registrar.addInstance(view, 2L);
        // scrollTo(30, 40) followed by scrollBy(5, -10) leaves 35, 30, returned as one inner list.
        send("View.scrollTo", view, 30L, 40L);
        send("View.scrollBy", view, 5L, -10L);
        assertEquals(List.of(List.of(35L, 30L)), send("View.getScrollPosition", view));
    }

    @Test
    public void httpAuthChannelsReachTheHandler() {
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                calls.add(username + ":" + password);
            }
        };
        registrar.addInstance(handler, 3L);
        SqlOperation.setupHttpAuthHandlerApi(messenger, api);
        send("HttpAuthHandler.proceed", handler, "user", "secret");
        assertEquals(List.of("user:secret"), calls);
        // A null messenger fails at once with NullPointerException.
        assertThrows(NullPointerException.class, () -> SqlOperation.setupHttpAuthHandlerApi(null, api));
    }

    @Test
    public void clientCertChannelsReachTheRequest() throws Exception {
        // Only proceed, ignore and cancel record anything. The getters return fixed empty values.
        ClientCertRequest request = new ClientCertRequest() {
            public String[] getKeyTypes() { return null; }
            public Principal[] getPrincipals() { return null; }
            public String getHost() { return null; }
            public int getPort() { return 0; }
            public void proceed(PrivateKey privateKey, X509Certificate[] chain) { calls.add(privateKey); calls.add(chain.length); }
            public void ignore() { calls.add("ignore"); }
            public void cancel() { calls.add("cancel"); }
        };
        // A generated EC key, added to the registrar so it can travel as an argument.
        PrivateKey key = KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate();
        registrar.addInstance(request, 4L);
        registrar.addInstance(key, 5L);
        SqlOperation.setupClientCertRequestApi(messenger, api);
        send("ClientCertRequest.cancel", request);
        send("ClientCertRequest.ignore", request);
        // An empty certificate list reaches proceed as a zero-length chain.
        send("ClientCertRequest.proceed", request, key, List.of());
        assertArrayEquals(new Object[] {"cancel", "ignore", key, 0}, calls.toArray());
    }
}
