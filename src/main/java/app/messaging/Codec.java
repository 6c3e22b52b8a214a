/*
 * Pairs an encoder and a decoder between message objects and ByteBuffers.
 */
package app.messaging;

import java.nio.ByteBuffer;

/**
 * Turns message values into bytes and back.
 */
public interface Codec {

    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
