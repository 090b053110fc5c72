/*
 * Registers two entry points, getThumbnail and getThumbnailFile, on a binary messenger, each on
 * its own channel and both sharing one codec built in the static initializer. Each channel gets an
 * ExportCallHandler over the same api, told apart by the second argument: 0 for getThumbnail and 1
 * for getThumbnailFile. A null api passes null to both channels.
 */
package app.transcoder;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailHostApiSetup {

    public static final ThumbnailHostApiSetup INSTANCE = new ThumbnailHostApiSetup();
    public static final s2.e_2 codec;

    static {
        S1.a_2 instance = new S1.a_2(10);
        codec = new s2.e_2(instance);
    }

    public static void setUp(ThumbnailHostApiSetup provider, f2.f_2 binaryMessenger, VideoEditorImpl api) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        String messageChannelSuffix = "";
        if ("".length() > 0) {
            messageChannelSuffix = ".".concat("");
        }
        String channelName = r.a_2.a("dev.flutter.pigeon.compress_video.ThumbnailHostApi.getThumbnail", messageChannelSuffix);
        A1.d_2 channel = new A1.d_2(binaryMessenger, channelName, (f2.n_2) codec.a(), null);
        if (api != null) {
            channel.q(new ExportCallHandler(api, 0));
        } else {
            channel.q(null);
        }
        // The file channel reuses the same suffix, so the two channel names stay in step.
        String fileChannelName = r.a_2.a("dev.flutter.pigeon.compress_video.ThumbnailHostApi.getThumbnailFile", messageChannelSuffix);
        A1.d_2 channel2 = new A1.d_2(binaryMessenger, fileChannelName, (f2.n_2) codec.a(), null);
        if (api != null) {
            channel2.q(new ExportCallHandler(api, 1));
        } else {
            channel2.q(null);
        }
    }
}
