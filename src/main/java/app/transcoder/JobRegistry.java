/*
 * Keeps process-wide job state in static, insertion-ordered collections keyed by job id: running
 * sessions, one handler object per id, and sets of ids. completeJob tears down a live session,
 * getOrCreateHandler lazily creates and records a handler, and deliverResult passes a result to
 * that handler unless the id was marked as skipped.
 */
package app.transcoder;

import kotlinx.coroutines.CompletableDeferred;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;

public final class JobRegistry {
    public static final LinkedHashMap activeJobs = new LinkedHashMap();

    public static final LinkedHashMap jobHandlers = new LinkedHashMap();

    public static final LinkedHashSet jobIds = new LinkedHashSet();

    public static final LinkedHashSet completedJobIds = new LinkedHashSet();

    public static final LinkedHashSet skippedJobIds = new LinkedHashSet();

    public static void completeJob(String jobId, String error) {
        Intrinsics.checkNotNullParameter(jobId, "jobId");
        CompressSession session = (CompressSession) activeJobs.get(jobId);
        if (session != null) {
            // A session that is already cancelled or finished is left untouched, so repeated calls
            // reach its listener at most once.
            if (!session.cancelled && !session.finished) {
                session.cancelled = true;
                session.mainHandler.removeCallbacks(session.progressRunnable);
                session.source.cancel();
                session.outputFile.delete();
                activeJobs.remove(jobId);
                session.progressListener.onCancelled(error);
            }
        }
    }

    public static void deliverResult(Object result, String jobId) {
        Intrinsics.checkNotNullParameter(jobId, "jobId");
        // remove both tests and consumes the skip mark, so a skipped id drops exactly one result
        // and later results go through.
        if (!skippedJobIds.remove(jobId)) {
            CompletableDeferred handler = getOrCreateHandler(jobId);
            if (!handler.isCompleted()) {
                handler.complete(new Result.Failure((Throwable) result));
            }
        }
    }

    public static CompletableDeferred getOrCreateHandler(String jobId) {
        Intrinsics.checkNotNullParameter(jobId, "jobId");
        // The id is recorded even when a handler for it already exists.
        jobIds.add(jobId);
        Object obj = jobHandlers.get(jobId);
        if (obj == null) {
            obj = CompletableDeferredKt.CompletableDeferred((Job) null);
            jobHandlers.put(jobId, obj);
        }
        return (CompletableDeferred) obj;
    }
}
