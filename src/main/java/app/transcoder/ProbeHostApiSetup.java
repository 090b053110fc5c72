/*
 * Registers the getMediaInfo entry point on a binary messenger, using a channel name made from the
 * fixed pigeon name plus a suffix, and a codec built once in the static initializer and shared. A
 * non-null api is wrapped in r2.b and handed to channel.q, while a null api passes null instead.
 */
package app.transcoder;

import channels.MessageChannel;
import kotlin.Lazy;
import kotlin.LazyKt;
import lambdas.CodecFactory;
import messaging.BinaryMessenger;
import messaging.MessageCodec;
import probe.ProbeHostApiImpl;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class ProbeHostApiSetup {
    public static final ProbeHostApiSetup INSTANCE = new ProbeHostApiSetup();
    public static final Lazy codec;

    static {
        CodecFactory instance = new CodecFactory(9);
        codec = LazyKt.lazy(instance);
    }

    public static void setUp(ProbeHostApiSetup provider, BinaryMessenger binaryMessenger, ProbeHostApiImpl api) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        String messageChannelSuffix = "";
        if ("".length() > 0) {
            messageChannelSuffix = ".".concat("");
        }
        String channelName = "dev.flutter.pigeon.compress_video.ProbeHostApi.getMediaInfo".concat(messageChannelSuffix);
        MessageChannel channel = new MessageChannel(binaryMessenger, channelName, (MessageCodec) codec.getValue(), null);
        if (api != null) {
            channel.setMessageHandler((message, reply) -> BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendReplyLambda(api, (String) ((List) message).get(0), reply, null)));
        } else {
            channel.setMessageHandler(null);
        }
    }
}
