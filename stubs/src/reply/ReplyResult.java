/*
 * Stand-in for the reply that Flutter's method channel hands a handler (the engine is not served):
 * encodes the answer as the channel's envelope and sends it back through the messenger's reply.
 */
package reply;

import channel.CallResult;
import channel.MethodChannel;
import messaging.BinaryMessenger;

public final class ReplyResult implements CallResult {
    private final MethodChannel channel;
    private final BinaryMessenger.BinaryReply reply;

    public ReplyResult(MethodChannel channel, BinaryMessenger.BinaryReply reply) {
        this.channel = channel;
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        reply.reply(channel.encodeEnvelope(0, result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        reply.reply(channel.encodeEnvelope(1, errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        reply.reply(null);
    }
}
