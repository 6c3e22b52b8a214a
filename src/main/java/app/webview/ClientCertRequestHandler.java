/*
 * Maps the index to one of ClientCertRequest's three responses: 0 cancels, 1 ignores, 2 proceeds
 * with a private key and a certificate chain.
 */
package app.webview;

import app.messaging.Messenger;

import android.webkit.ClientCertRequest;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Channel handler for ClientCertRequest operations; args[0] is the ClientCertRequest.
 */
public class ClientCertRequestHandler extends ApiHandler {

    public ClientCertRequestHandler(ProxyApi api, int index) {
        super(api, index);
    }

    @Override
    protected Object call(List<?> args, Messenger.Reply<Object> later) {
        ClientCertRequest request = (ClientCertRequest) args.get(0);
        switch (index) {
            case 0 -> request.cancel();
            case 1 -> request.ignore();
            // The chain arrives as a List and is copied into the array that proceed takes; an
            // empty list gives an empty array.
            case 2 -> request.proceed((PrivateKey) args.get(1),
                    ((List<?>) args.get(2)).toArray(new X509Certificate[0]));
        }
        return null;
    }
}
