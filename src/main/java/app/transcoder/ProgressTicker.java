/*
 * Reports export progress on the transformer's looper and then queues itself again. Each run asks
 * the listener in transformer.r for a state using sample. Only when that state is 2 is sample.a
 * clamped to 0..99, raised to at least the value kept in progressState.m, stored back and handed
 * to progressCallback. In every case the runnable in progressHolder.m is then posted 250 ms later
 * on the handler taken from exportContext.
 */
package app.transcoder;

import android.os.Handler;
import android.os.Looper;

import app.transcode.MediaCompressionHandler;
import e1.y0_2;

/**
 * Polls the transformer's export progress, reports it through the progress
 * callback and reschedules itself every 250 ms.
 */
public final class ProgressTicker implements Runnable {
    public final y0_2 transformer;
    public final e1.e_2 sample;
    public final D2.n_2 progressState;
    public final P2.d_2 pipeline;
    public final MediaCompressionHandler exportContext;
    public final D2.p_2 progressHolder;
    public final C2.p_2 progressCallback;

    public ProgressTicker(y0_2 transformer, e1.e_2 sample, D2.n_2 progressState, P2.d_2 pipeline, MediaCompressionHandler exportContext, D2.p_2 progressHolder, C2.p_2 progressCallback) {
        this.transformer = transformer;
        this.sample = sample;
        this.progressState = progressState;
        this.pipeline = pipeline;
        this.exportContext = exportContext;
        this.progressHolder = progressHolder;
        this.progressCallback = progressCallback;
    }

    @Override
    public final void run() {
        // A call from any thread other than the looper in transformer.l fails here, before any
        // progress is read.
        if (Looper.myLooper() != transformer.l) {
            throw new IllegalStateException("Transformer is accessed on the wrong thread.");
        }

        e1.z_2 listener = transformer.r;
        int progressState = listener == null ? 0 : listener.b(sample);

        if (progressState == 2) {
            double progress = sample.a;
            if (progress < 0) {
                progress = 0;
            } else if (progress > 99) {
                progress = 99;
            }
            // Reported progress never goes backwards: with 45 stored, a new 30 still reports 45,
            // and a new 120 is cut to 99 before this comparison.
            progress=Math.max(progress, this.progressState.m);
            this.progressState.m=progress;


            ReportProgressLambda reportBlock = new ReportProgressLambda(progressCallback, progress, null);
            K2.x_2.m(pipeline, null, reportBlock, 3);
        }

        Handler handler = (Handler) ((s2.e_2) exportContext.state).a();
        Object progressRunnable = progressHolder.m;
        // An empty holder ends the run with an exception, so no next tick is posted.
        if (progressRunnable == null) {
            D2.h_2.g("progressRunnable");
            throw null;
        }
        handler.postDelayed((Runnable) progressRunnable, 250L);
    }
}
