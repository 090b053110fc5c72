/*
 * Registers or clears five message channels on a BinaryMessenger: startCompress, cancel,
 * awaitCompressResult, estimate and clearCache. setUp builds each channel with its fixed name and
 * the shared codec. Given an implementation, it attaches a ChannelCallHandler holding that
 * implementation and an index. Given null, it sets a null handler instead, which is how the plugin
 * unregisters on detach.
 */
package app.transcoder;

import channels.MessageChannel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import lambdas.CodecFactory;
import messaging.BinaryMessenger;
import messaging.MessageCodec;

public final class CompressHostApi {
    public static final CompressHostApi INSTANCE = new CompressHostApi();
    /**
     * Wrapped around CodecFactory(7) once, when the class loads. Every channel in setUp reads it
     * through getValue, so all five use the same codec.
     */
    public static final Lazy codec;

    static {
        CodecFactory codecFactory = new CodecFactory(7);
        codec = LazyKt.lazy(codecFactory);
    }

    public static void setUp(CompressHostApi compressHostApi, BinaryMessenger binaryMessenger, VideoCompressor compressHostApiImpl) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        String suffix = "";
        if ("".length() > 0) {
            suffix = ".".concat("");
        }
        MessageChannel messageChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.compress_video.CompressHostApi.startCompress".concat(suffix), (MessageCodec) codec.getValue(), null);
        if (compressHostApiImpl != null) {
            // The indexes 0 to 4 follow the registration order and are the only thing that tells
            // the five handlers apart. Keep each channel name paired with its index.
            messageChannel.setMessageHandler(new ChannelCallHandler(compressHostApiImpl, 0));
        } else {
            // A null implementation still creates the channel and gives it a null handler rather
            // than skipping it.
            messageChannel.setMessageHandler(null);
        }
        MessageChannel messageChannel2 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.compress_video.CompressHostApi.cancel".concat(suffix), (MessageCodec) codec.getValue(), null);
        if (compressHostApiImpl != null) {
            messageChannel2.setMessageHandler(new ChannelCallHandler(compressHostApiImpl, 1));
        } else {
            messageChannel2.setMessageHandler(null);
        }
        MessageChannel messageChannel3 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.compress_video.CompressHostApi.awaitCompressResult".concat(suffix), (MessageCodec) codec.getValue(), null);
        if (compressHostApiImpl != null) {
            messageChannel3.setMessageHandler(new ChannelCallHandler(compressHostApiImpl, 2));
        } else {
            messageChannel3.setMessageHandler(null);
        }
        MessageChannel messageChannel4 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.compress_video.CompressHostApi.estimate".concat(suffix), (MessageCodec) codec.getValue(), null);
        if (compressHostApiImpl != null) {
            messageChannel4.setMessageHandler(new ChannelCallHandler(compressHostApiImpl, 3));
        } else {
            messageChannel4.setMessageHandler(null);
        }
        MessageChannel messageChannel5 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.compress_video.CompressHostApi.clearCache".concat(suffix), (MessageCodec) codec.getValue(), null);
        if (compressHostApiImpl != null) {
            messageChannel5.setMessageHandler(new ChannelCallHandler(compressHostApiImpl, 4));
        } else {
            messageChannel5.setMessageHandler(null);
        }
    }
}
