/*
 * Stand-in for Flutter's method channel (the engine is not served): decodes a call written as the
 * method name followed by its arguments with the standard codec, hands it to the CallHandler and
 * encodes the answer as an envelope: 0 and the value, 1 and the error's code, message and details,
 * or no bytes for a method that is not implemented. A handler that throws is answered with error.
 */
package channel;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import messaging.BinaryMessenger;
import messaging.StandardMessageCodec;
import reply.ReplyResult;

public final class MethodChannel extends StandardMessageCodec {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(CallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            message.order(ByteOrder.LITTLE_ENDIAN);
            message.rewind();
            Object method = readValue(message);
            MethodInvocation call = new MethodInvocation((String) method, readValue(message));
            ReplyResult result = new ReplyResult(this, reply);
            try {
                handler.onMethodCall(call, result);
            } catch (Exception e) {
                result.error("error", e.getMessage(), null);
            }
        });
    }

    public ByteBuffer encodeEnvelope(int kind, Object... values) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(kind);
        for (Object value : values) {
            writeValue(stream, value);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        return buffer;
    }
}
