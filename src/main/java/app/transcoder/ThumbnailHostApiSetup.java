/*
 * Registers two entry points, getThumbnail and getThumbnailFile, on a binary messenger, each on
 * its own channel and both sharing one codec built in the static initializer. Each channel gets an
 * ExportCallHandler over the same api, told apart by the second argument: 0 for getThumbnail and 1
 * for getThumbnailFile. A null api passes null to both channels.
 */
package app.transcoder;

import channels.MessageChannel;
import kotlin.Lazy;
import kotlin.LazyKt;
import lambdas.CodecFactory;
import messaging.BinaryMessenger;
import messaging.MessageCodec;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailHostApiSetup {

    public static final ThumbnailHostApiSetup INSTANCE = new ThumbnailHostApiSetup();
    public static final Lazy codec;

    static {
        CodecFactory instance = new CodecFactory(10);
        codec = LazyKt.lazy(instance);
    }

    public static void setUp(ThumbnailHostApiSetup provider, BinaryMessenger binaryMessenger, VideoEditorImpl api) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        String messageChannelSuffix = "";
        if ("".length() > 0) {
            messageChannelSuffix = ".".concat("");
        }
        String channelName = "dev.flutter.pigeon.compress_video.ThumbnailHostApi.getThumbnail".concat(messageChannelSuffix);
        MessageChannel channel = new MessageChannel(binaryMessenger, channelName, (MessageCodec) codec.getValue(), null);
        if (api != null) {
            channel.setMessageHandler(new ExportCallHandler(api, 0));
        } else {
            channel.setMessageHandler(null);
        }
        // The file channel reuses the same suffix, so the two channel names stay in step.
        String fileChannelName = "dev.flutter.pigeon.compress_video.ThumbnailHostApi.getThumbnailFile".concat(messageChannelSuffix);
        MessageChannel channel2 = new MessageChannel(binaryMessenger, fileChannelName, (MessageCodec) codec.getValue(), null);
        if (api != null) {
            channel2.setMessageHandler(new ExportCallHandler(api, 1));
        } else {
            channel2.setMessageHandler(null);
        }
    }
}
