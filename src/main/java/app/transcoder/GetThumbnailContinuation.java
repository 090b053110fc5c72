/*
 * Runs one thumbnail request. f builds a fresh copy bound to the given continuation through h and
 * then runs its body j. j passes the time, quality and optional max height to d_2.N without an
 * output path, then returns the bytes from VideoEditorImpl.extractThumbnail for the stored video
 * path.
 */
package app.transcoder;

public final class GetThumbnailContinuation extends x2.h_2 implements C2.p_2 {
    public final long timeMs;
    public final long quality;
    public final Long maxHeightPx;
    public final VideoEditorImpl api;
    public final String videoPath;

    public GetThumbnailContinuation(long timeMs, long quality, Long maxHeightPx, VideoEditorImpl api, String videoPath, v2.c_2 continuation) {
        this.timeMs = timeMs;
        this.quality = quality;
        this.maxHeightPx = maxHeightPx;
        this.api = api;
        this.videoPath = videoPath;
        super(2, continuation);
    }

    @Override
    public final Object f(Object p1, Object p2) {
        return ((GetThumbnailContinuation) h(p1, (v2.c_2) p2)).j(s2.g_2.a);
    }

    @Override
    public final v2.c_2 h(Object obj, v2.c_2 continuation) {
        // The first argument is ignored, and every captured value is copied into a new instance,
        // so each run starts from its own state.
        return new GetThumbnailContinuation(timeMs, quality, maxHeightPx, api, this.videoPath, continuation);
    }

    @Override
    public final Object j(Object $result) {
        a1.I.b0($result);
        Long maxHeight = this.maxHeightPx;
        // The null fourth argument is the slot where the file variant passes its output path.
        androidx.datastore.preferences.protobuf.d_2.N(this.timeMs, this.quality, maxHeight, (String) null);
        return VideoEditorImpl.extractThumbnail(this.api, this.videoPath, this.timeMs, this.quality, this.maxHeightPx);
    }
}
