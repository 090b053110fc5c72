/*
 * Stand-in for Flutter's basic message channel (the engine is not served): a named channel on a
 * BinaryMessenger whose messages and replies pass through a MessageCodec.
 */
package channels;

import messaging.BinaryMessenger;
import messaging.MessageCodec;

public final class MessageChannel {
    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void reply(Object reply);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec codec;

    public MessageChannel(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMessageHandler(MessageHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, binaryReply) ->
                handler.onMessage(codec.decodeMessage(message), reply -> binaryReply.reply(codec.encodeMessage(reply))));
    }

    public void send(Object message, Reply callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
    }
}
