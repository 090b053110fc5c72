/*
 * Builds the pigeon codec for one compress_video API when its lazy holder is first read: 7 for
 * CompressHostApi, 8 for the progress messages sent through CompressApiBase, 9 for ProbeHostApi and
 * 10 for ThumbnailHostApi. All four APIs share one message set, so each gets the same codec type.
 */
package lambdas;

import app.transcoder.CompressVideoCodec;
import kotlin.jvm.functions.Function0;

public final class CodecFactory implements Function0<Object> {
    public final int id;

    public CodecFactory(int id) {
        this.id = id;
    }

    @Override
    public Object invoke() {
        if (id < 7 || id > 10) {
            throw new IllegalArgumentException("Unknown codec " + id);
        }
        return new CompressVideoCodec();
    }
}
