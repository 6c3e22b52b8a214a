/*
 * Dispatches index 0 to useHttpAuthUsernamePassword, 1 to cancel, and 2 to proceed with a username
 * and a password.
 */
package app.webview;

import app.messaging.Messenger;

import android.webkit.HttpAuthHandler;

import java.util.List;

/**
 * Channel handler for HttpAuthHandler operations; args[0] is the HttpAuthHandler.
 */
public class HttpAuthRequestHandler extends ApiHandler {

    public HttpAuthRequestHandler(ProxyApi api, int index) {
        super(api, index);
    }

    @Override
    protected Object call(List<?> args, Messenger.Reply<Object> later) {
        HttpAuthHandler handler = (HttpAuthHandler) args.get(0);
        switch (index) {
            case 0 -> {
                // Only index 0 returns a value, so its reply carries the boolean; the other
                // indexes reply [null].
                return handler.useHttpAuthUsernamePassword();
            }
            case 1 -> handler.cancel();
            case 2 -> handler.proceed((String) args.get(1), (String) args.get(2));
        }
        return null;
    }
}
