/*
 * Saves the input path, input file and pipeline for the static
 * MediaCompressionHandler.runTranscode. j stores the incoming result, sets the top bit of state
 * and calls runTranscode with placeholder arguments plus this object.
 */
package app.transcoder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

import app.transcode.MediaCompressionHandler;

import java.io.File;

public final class ProbeContinuation extends ContinuationImpl {
    public String inputPath;
    public File inputFile;
    public CoroutineScope pipeline;
    public Object suspendResult;
    public int state;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.suspendResult = obj;
        this.state |= Integer.MIN_VALUE;
        return MediaCompressionHandler.runTranscode( null, null, null, null, null, null, null, null, 0, this);
    }

    public ProbeContinuation(Continuation completion) {
        super(completion);
    }
}
