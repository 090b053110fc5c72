/*
 * Stand-in for the Flutter engine's binary messenger (the engine is not served): delivers each
 * message sent on a channel to the handler registered for it and hands the handler's reply back.
 * A message on a channel with no handler gets a null reply, as the engine gives.
 */
package messaging;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    public interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    public interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        BinaryReply reply = callback != null ? callback : ignored -> { };
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
