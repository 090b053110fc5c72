/*
 * Reports export progress on the transformer's looper and then queues itself again. Each run asks
 * the listener in transformer.r for a state using sample. Only when that state is 2 is sample.a
 * clamped to 0..99, raised to at least the value kept in progressState.m, stored back and handed
 * to progressCallback. In every case the runnable in progressHolder.m is then posted 250 ms later
 * on the handler taken from exportContext.
 */
package app.transcoder;

import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.Transformer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.os.Handler;
import android.os.Looper;

import kotlin.Lazy;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.transcode.MediaCompressionHandler;

/**
 * Polls the transformer's export progress, reports it through the progress
 * callback and reschedules itself every 250 ms.
 */
public final class ProgressTicker implements Runnable {
    public final Transformer transformer;
    public final ProgressHolder sample;
    public final Ref.DoubleRef progressState;
    public final CoroutineScope pipeline;
    public final MediaCompressionHandler exportContext;
    public final Ref.ObjectRef progressHolder;
    public final Function2 progressCallback;

    public ProgressTicker(Transformer transformer, ProgressHolder sample, Ref.DoubleRef progressState, CoroutineScope pipeline, MediaCompressionHandler exportContext, Ref.ObjectRef progressHolder, Function2 progressCallback) {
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
        if (Looper.myLooper() != transformer.getApplicationLooper()) {
            throw new IllegalStateException("Transformer is accessed on the wrong thread.");
        }

        int progressState = transformer.getProgress(sample);

        if (progressState == 2) {
            double progress = sample.progress;
            if (progress < 0) {
                progress = 0;
            } else if (progress > 99) {
                progress = 99;
            }
            // Reported progress never goes backwards: with 45 stored, a new 30 still reports 45,
            // and a new 120 is cut to 99 before this comparison.
            progress=Math.max(progress, this.progressState.element);
            this.progressState.element=progress;


            ReportProgressLambda reportBlock = new ReportProgressLambda(progressCallback, progress, null);
            BuildersKt.launch(pipeline, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, reportBlock);
        }

        Handler handler = (Handler) ((Lazy) exportContext.state).getValue();
        Object progressRunnable = progressHolder.element;
        // An empty holder ends the run with an exception, so no next tick is posted.
        if (progressRunnable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressRunnable");
            throw null;
        }
        handler.postDelayed((Runnable) progressRunnable, 250L);
    }
}
