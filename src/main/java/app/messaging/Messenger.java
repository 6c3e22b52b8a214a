/*
 * Byte-level transport in which handlers are keyed by channel name and answer through a separate
 * Reply callback. Because the answer goes through that callback, a handler can reply after
 * onMessage has returned.
 */
package app.messaging;

import java.nio.ByteBuffer;

/**
 * The host's binary messenger: it delivers encoded messages to the handler registered under a
 * channel name.
 */
public interface Messenger {

    /**
     * Registers handler under channel; a null handler unregisters the channel.
     */
    void setMessageHandler(String channel, MessageHandler handler);

    /** Receives an encoded message and the callback that takes its encoded reply. */
    interface MessageHandler {
        void onMessage(ByteBuffer message, Reply<ByteBuffer> reply);
    }

    /** Takes one reply; null means no reply value. */
    interface Reply<T> {
        void reply(T reply);
    }
}
