/*
 * Keeps the inputs, plan, bitrates, trim bounds, flags and partial results for
 * exporter.runCompression. Each resume through j passes this object back so the work can continue
 * from these fields.
 */
package app.transcoder;

import androidx.media3.transformer.Composition;
import androidx.media3.transformer.EditedMediaItem;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import app.transcode.MediaCompressionHandler;

import java.io.File;
import java.io.IOException;

public final class ExportContinuation extends ContinuationImpl {
    public Composition spec;
    public EditedMediaItem source;
    public Ref.DoubleRef progressState;
    public CompressResult partialResult;
    public long durationMs;
    public long startMs;
    public long endMs;
    public boolean audioReencoded;
    public boolean useOriginal;
    public boolean transmux;
    public boolean hevcFallback;
    public boolean keepHdr;
    public int widthPx;
    public int heightPx;
    public int fps;
    public int videoBitrateBps;
    public int audioBitrateBps;
    /**
     * stage and state are separate fields; j only ORs the sign bit into state and leaves stage as
     * it was.
     */
    public int stage;
    public Object suspendResult;
    public int state;
    public String inputPath;
    public File inputFile;
    public MediaInfoMessage info;
    public CompressRequest request;
    public File outputFile;
    public Function2 progressCallback;
    public String codecName;
    public Integer fpsOverride;
    public Integer audioChannels;
    public Plan plan;
    public String outputCodec;
    public CompressResult compressResult;
    public final MediaCompressionHandler exporter;

    public ExportContinuation(MediaCompressionHandler exporter, Continuation completion) {
        super(completion);
        this.exporter = exporter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.suspendResult = obj;
        this.state |= Integer.MIN_VALUE;
        // All six arguments are null, so anything runCompression needs on re-entry has to be read
        // from this object, which is passed as the last argument.
        return this.exporter.runCompression(null, null, null, null, null, null, this);
    }
}
