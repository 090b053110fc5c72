/*
 * Carries the output file, track info, trim bounds and option flags for exporter.probeFile, along
 * with the last incoming result. When resumed, it re-enters probeFile with placeholder arguments
 * plus this object.
 */
package app.transcoder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.transcode.MediaCompressionHandler;

import java.io.File;
import java.io.IOException;

public final class ExportStepContinuation extends ContinuationImpl {
    public int state;
    public File outputFile;
    public MediaInfoMessage trackInfo;
    public long trimStartMs;
    public long trimEndMs;
    public boolean keepHdr;
    public boolean useOriginal;
    public boolean transmux;
    public boolean reencodeAudio;
    public boolean checkHdr;
    public Object result;
    public final MediaCompressionHandler exporter;

    public ExportStepContinuation(MediaCompressionHandler exporter, Continuation completion) {
        super(completion);
        this.exporter = exporter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit makes state negative while its low bits stay intact; for example, 2
        // becomes -2147483646.
        this.state |= Integer.MIN_VALUE;
        return exporter.probeFile(null, 0L, 0L, false, false, false, false, false, this);
    }

}
