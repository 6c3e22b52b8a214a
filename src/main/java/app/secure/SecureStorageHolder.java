/*
 * Connects value-level handlers to the byte-level messenger. Incoming bytes are decoded before the
 * handler sees them, and each reply value is encoded before it goes back. Only the constructor
 * arguments are kept here; the messenger holds the registration.
 */
package app.secure;

import app.messaging.Codec;
import app.messaging.Messenger;

/**
 * One named message channel on a messenger; messages and replies go through the codec.
 */
public class SecureStorageHolder {

    private final Messenger messenger;
    private final String name;
    private final Codec codec;
    // Kept as given; it selects nothing.
    private final int kind;

    public SecureStorageHolder(Messenger messenger, String name, Codec codec, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.kind = kind;
    }

    /**
     * Registers handler under the channel name, or unregisters the channel when handler is null.
     */
    public void setMessageHandler(Handler handler) {
        // Each call builds a new wrapping lambda. The reply callback it hands the handler encodes
        // and then forwards, so the handler never deals with bytes.
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMessage(codec.decodeMessage(message),
                        answer -> reply.reply(codec.encodeMessage(answer))));
    }

    /** Receives a decoded message and the callback that takes its reply value. */
    public interface Handler {
        void onMessage(Object message, Messenger.Reply<Object> reply);
    }
}
