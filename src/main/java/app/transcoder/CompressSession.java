/*
 * Bundles the state of one running compression: the media source, the output file, a Handler and a
 * Runnable for progress, a progress listener, and two mutable flags, cancelled and finished, that
 * start false.
 */
package app.transcoder;

import android.os.Handler;
import kotlin.jvm.internal.Intrinsics;
import progress.ProgressListener;
import transform.MediaSource;

import java.io.File;

public final class CompressSession {
    public boolean cancelled;
    public boolean finished;
    public final MediaSource source;
    public final File outputFile;
    public final Handler mainHandler;
    public final Runnable progressRunnable;
    public final ProgressListener progressListener;

    public CompressSession(MediaSource source, File outputFile, Handler mainHandler, Runnable progressRunnable, ProgressListener progressListener) {
        // Only mainHandler and progressRunnable are checked with ArgChecks; the other three are
        // stored as given.
        Intrinsics.checkNotNullParameter(mainHandler, "mainHandler");
        Intrinsics.checkNotNullParameter(progressRunnable, "progressRunnable");
        this.source = source;
        this.outputFile = outputFile;
        this.mainHandler = mainHandler;
        this.progressRunnable = progressRunnable;
        this.progressListener = progressListener;
    }
}
