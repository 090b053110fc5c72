/*
 * Stand-in for Flutter's message codec interface (the engine is not served): turns a message into
 * bytes and back.
 */
package messaging;

import java.nio.ByteBuffer;

public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
