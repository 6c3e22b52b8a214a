// Stand-in for the host engine's binary messenger, on the test class path only.
package app.messaging;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the handlers by channel and delivers sent messages to them as the engine would.
 */
public class TestMessenger implements Messenger {

    public final Map<String, MessageHandler> handlers = new HashMap<>();
    /** The last reply given on each channel, also when it arrives after send returned. */
    public final Map<String, ByteBuffer> replies = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Returns the encoded reply, or null when no handler is registered or no reply was given yet;
     * a later reply shows up in replies under the channel.
     */
    public ByteBuffer send(String channel, ByteBuffer message) {
        replies.remove(channel);
        MessageHandler handler = handlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, reply -> replies.put(channel, reply));
        }
        return replies.get(channel);
    }
}
