/*
 * Runs one thumbnail request. f builds a fresh copy bound to the given continuation through h and
 * then runs its body j. j passes the time, quality and optional max height to d_2.N without an
 * output path, then returns the bytes from VideoEditorImpl.extractThumbnail for the stored video
 * path.
 */
package app.transcoder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class GetThumbnailContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long timeMs;
    public final long quality;
    public final Long maxHeightPx;
    public final VideoEditorImpl api;
    public final String videoPath;

    public GetThumbnailContinuation(long timeMs, long quality, Long maxHeightPx, VideoEditorImpl api, String videoPath, Continuation continuation) {
        super(2, continuation);
        this.timeMs = timeMs;
        this.quality = quality;
        this.maxHeightPx = maxHeightPx;
        this.api = api;
        this.videoPath = videoPath;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((GetThumbnailContinuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The first argument is ignored, and every captured value is copied into a new instance,
        // so each run starts from its own state.
        return new GetThumbnailContinuation(timeMs, quality, maxHeightPx, api, this.videoPath, continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        Long maxHeight = this.maxHeightPx;
        // The null fourth argument is the slot where the file variant passes its output path.
        VideoEditorImpl.checkThumbnailArguments(this.timeMs, this.quality, maxHeight, (String) null);
        return VideoEditorImpl.extractThumbnail(this.api, this.videoPath, this.timeMs, this.quality, this.maxHeightPx);
    }
}
