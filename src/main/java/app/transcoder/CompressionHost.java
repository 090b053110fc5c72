/*
 * The compression calls that the call continuations make, each suspending until its answer is
 * ready: startCompress waits for a job's result, estimate plans a request for a source, and cancel
 * empties the plugin's output folder.
 */
package app.transcoder;

import kotlin.coroutines.Continuation;

public interface CompressionHost {
    Object startCompress(String jobId, Continuation continuation);

    Object estimate(String path, CompressRequest request, Continuation continuation);

    Object cancel(Object unusedA, Object unusedB, Object unusedC, Object unusedD, Continuation continuation);
}
