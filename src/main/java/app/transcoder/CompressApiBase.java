/*
 * Holds the BinaryMessenger, checked by ArgChecks, and an empty channel suffix for one
 * VideoCompressor. It also holds a class-wide codec built once from CodecFactory(8), a different
 * factory index from the 7 that CompressHostApi uses.
 */
package app.transcoder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import lambdas.CodecFactory;
import messaging.BinaryMessenger;

public final class CompressApiBase {
    public static final Lazy codec;
    public final BinaryMessenger binaryMessenger;
    public final String messageChannelSuffix;

    static {
        CodecFactory codecFactory = new CodecFactory(8);
        codec = LazyKt.lazy(codecFactory);
    }

    public CompressApiBase(BinaryMessenger binaryMessenger) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        this.binaryMessenger = binaryMessenger;
        this.messageChannelSuffix = "";
    }
}
