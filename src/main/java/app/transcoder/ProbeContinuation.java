/*
 * Saves the input path, input file and pipeline for the static
 * MediaCompressionHandler.runTranscode. j stores the incoming result, sets the top bit of state
 * and calls runTranscode with placeholder arguments plus this object.
 */
package app.transcoder;

import app.transcode.MediaCompressionHandler;

import java.io.File;

public final class ProbeContinuation extends x2.c_2 {
    public String inputPath;
    public File inputFile;
    public P2.d_2 pipeline;
    public Object suspendResult;
    public int state;

    @Override
    public final Object j(Object obj) {
        this.suspendResult = obj;
        this.state |= Integer.MIN_VALUE;
        return MediaCompressionHandler.runTranscode( null, null, null, null, null, null, null, null, 0, this);
    }

    public ProbeContinuation(v2.c_2 completion) {
        super(completion);
    }
}
