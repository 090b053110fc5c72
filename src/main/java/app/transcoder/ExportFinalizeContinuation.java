/*
 * Carries the export result, output file, trim and elapsed times, and flags for
 * exporter.finishExport. On resume it stores the incoming value and re-enters finishExport with
 * placeholder arguments plus this object.
 */
package app.transcoder;

import androidx.media3.transformer.ExportResult;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.transcode.MediaCompressionHandler;

import java.io.File;
import java.io.IOException;

public final class ExportFinalizeContinuation extends ContinuationImpl {
    public int state;
    public ExportResult exportResult;
    public File outputFile;
    public long startMs;
    public long endMs;
    public long elapsedMs;
    public boolean audioReencoded;
    public boolean transmux;
    public boolean usedOriginal;
    public int stage;
    public Object result;

    public ExportFinalizeContinuation(MediaCompressionHandler exporter, Continuation completion) {
        super(completion);
        this.exporter = exporter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE makes state negative while keeping its low bits; for example,
        // 1 becomes -2147483647.
        this.state |= Integer.MIN_VALUE;
        return exporter.finishExport(null, null, null, null, 0L, 0L, false, false, false, this);
    }
    public final MediaCompressionHandler exporter;
}
