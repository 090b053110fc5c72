/*
 * Holds the BinaryMessenger, checked by ArgChecks, and an empty channel suffix for one
 * VideoCompressor. It also holds a class-wide codec built once from CodecFactory(8), a different
 * factory index from the 7 that CompressHostApi uses.
 */
package app.transcoder;

import checks.ArgChecks;
import core.LazyCodec;
import lambdas.CodecFactory;
import messaging.BinaryMessenger;

public final class CompressApiBase {
    public static final LazyCodec codec;
    public final BinaryMessenger binaryMessenger;
    public final String messageChannelSuffix;

    static {
        CodecFactory codecFactory = new CodecFactory(8);
        codec = new LazyCodec(codecFactory);
    }

    public CompressApiBase(BinaryMessenger binaryMessenger) {
        ArgChecks.checkParameter(binaryMessenger, "binaryMessenger");
        this.binaryMessenger = binaryMessenger;
        this.messageChannelSuffix = "";
    }
}
