/*
 * Registers the getMediaInfo entry point on a binary messenger, using a channel name made from the
 * fixed pigeon name plus a suffix, and a codec built once in the static initializer and shared. A
 * non-null api is wrapped in r2.b and handed to channel.q, while a null api passes null instead.
 */
package app.transcoder;

import kotlin.jvm.internal.Intrinsics;

public final class ProbeHostApiSetup {
    public static final ProbeHostApiSetup INSTANCE = new ProbeHostApiSetup();
    public static final s2.e_2 codec;

    static {
        S1.a_2 instance = new S1.a_2(9);
        codec = new s2.e_2(instance);
    }

    public static void setUp(ProbeHostApiSetup provider, f2.f_2 binaryMessenger, m2.b api) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        String messageChannelSuffix = "";
        if ("".length() > 0) {
            messageChannelSuffix = ".".concat("");
        }
        String channelName = r.a_2.a("dev.flutter.pigeon.compress_video.ProbeHostApi.getMediaInfo", messageChannelSuffix);
        A1.d_2 channel = new A1.d_2(binaryMessenger, channelName, (f2.n_2) codec.a(), null);
        if (api != null) {
            channel.q(new r2.b(api));
        } else {
            channel.q(null);
        }
    }
}
