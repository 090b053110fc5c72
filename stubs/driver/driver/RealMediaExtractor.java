/*
 * Start driver and tests only, not app code: a Robolectric shadow of MediaExtractor that serves
 * the tracks and samples of the real file given to setDataSource, read by RealMedia.
 */
package driver;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.TreeSet;

/**
 * Samples of the selected tracks are served interleaved by time: next holds each track's read
 * position, and selectTrack, unselectTrack, seekTo and advance each call pick to choose the track
 * whose next sample is earliest.
 */
@Implements(MediaExtractor.class)
public class RealMediaExtractor {
    private RealMedia media;
    private int[] next;
    private final TreeSet<Integer> selected = new TreeSet<>();
    private int current = -1;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        // Only a local file is read here, while Android's setDataSource(String) also takes an http
        // URL.
        media = RealMedia.read(path);
        next = new int[media.tracks.size()];
    }

    @Implementation
    protected int getTrackCount() {
        return media.tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return media.mediaFormat(index);
    }

    @Implementation
    protected void selectTrack(int index) {
        selected.add(index);
        pick();
    }

    @Implementation
    protected void unselectTrack(int index) {
        selected.remove(index);
        pick();
    }

    // Each selected track goes to its sync sample before (mode 0), after (1) or nearest (2) timeUs.
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        for (int track : selected) {
            int best = -1;
            java.util.List<long[]> samples = media.tracks.get(track).samples;
            for (int i = 0; i < samples.size(); i++) {
                long[] sample = samples.get(i);
                if ((sample[1] & MediaExtractor.SAMPLE_FLAG_SYNC) == 0) {
                    continue;
                }
                boolean better = best < 0
                        || mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC && sample[0] <= timeUs
                        || mode == MediaExtractor.SEEK_TO_NEXT_SYNC && samples.get(best)[0] < timeUs
                        || mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC && Math.abs(sample[0] - timeUs) < Math.abs(samples.get(best)[0] - timeUs);
                if (better) {
                    best = i;
                }
            }
            // After the last sync sample, SEEK_TO_NEXT_SYNC leaves the track no sample.
            boolean none = mode == MediaExtractor.SEEK_TO_NEXT_SYNC && best >= 0 && samples.get(best)[0] < timeUs;
            next[track] = none ? samples.size() : Math.max(best, 0);
        }
        pick();
    }

    @Implementation
    protected boolean advance() {
        if (current < 0) {
            return false;
        }
        next[current]++;
        pick();
        return current >= 0;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (current < 0) {
            return -1;
        }
        byte[] bytes = media.sample(media.tracks.get(current), next[current]);
        ByteBuffer target = buffer.duplicate();
        target.position(offset);
        target.put(bytes);
        return bytes.length;
    }

    @Implementation
    protected long getSampleTime() {
        return current < 0 ? -1 : media.tracks.get(current).samples.get(next[current])[0];
    }

    @Implementation
    protected int getSampleFlags() {
        // Only the sync bit is passed on, while Android can also report other sample flags.
        return current < 0 ? -1 : (int) (media.tracks.get(current).samples.get(next[current])[1] & MediaExtractor.SAMPLE_FLAG_SYNC);
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return current;
    }

    @Implementation
    protected void release() {
    }

    // The current sample is the earliest next sample among the selected tracks.
    private void pick() {
        current = -1;
        for (int track : selected) {
            java.util.List<long[]> samples = media.tracks.get(track).samples;
            if (next[track] < samples.size() && (current < 0
                    || samples.get(next[track])[0] < media.tracks.get(current).samples.get(next[current])[0])) {
                current = track;
            }
        }
    }
}
