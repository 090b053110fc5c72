/*
 * Background job started by the trimH264Mp4 call: it asks MainActivity.trimVideo to cut inputPath
 * between startMs and endMs and posts the outcome to the activity's mainHandler for delivery
 * through the ReplyResult.
 */
package app.video;

import com.sylatro.arya_live_music.MainActivity;

import runnables.ResultRunnable;

import reply.ReplyResult;

import java.io.File;
import java.util.LinkedHashMap;

public final class VideoTrimTask implements Runnable {
    /**
     * All inputs are final fields set by the constructor, so run reads them without coordinating
     * with the thread that created the task.
     */
    public final MainActivity activity;
    public final String inputPath;
    public final Long startMs;
    public final Long endMs;
    public final ReplyResult result;

    public VideoTrimTask(MainActivity mainActivity, String inputPath, Long startMs, Long endMs, ReplyResult result) {
        super();
        this.activity = mainActivity;
        this.inputPath = inputPath;
        this.startMs = startMs;
        this.endMs = endMs;
        this.result = result;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        String inputPath = this.inputPath;
        Long startMs = this.startMs;
        Long endMs = this.endMs;
        ReplyResult result = this.result;
        // The result is handed back on the main thread: 18 delivers the trim result, 19 the failure.
        try {
            final LinkedHashMap trimResult = mainActivity.trimVideo(new File(inputPath), startMs, endMs);
            mainActivity.mainHandler.post(new ResultRunnable(18, result, trimResult));
        } catch (Exception e) {
            mainActivity.mainHandler.post(new ResultRunnable(19, result, e));
        }
    }
}
