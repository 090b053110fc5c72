/*
 * Copies a time range of an H.264 video, with its AAC audio track if there is one, into a new MP4
 * in the cache directory without re-encoding. trimVideo checks the source, uses one extractor to
 * find the first keyframe at or after the start, then a second extractor reading both tracks from
 * that keyframe feeds samples to a MediaMuxer, shifting timestamps so the output starts at zero.
 * The cut is capped at 59.7 seconds past the keyframe, and the result's length and size are
 * checked before a map describing it is returned. On failure the extractors and muxer are released
 * and the partial output is deleted.
 */
package com.sylatro.arya_live_music;

import kotlin.text.StringsKt;

import host.HostActivity;
import app.transcoder.VideoCompressPlugin;
import app.video.ColorShiftVideoProcessor;
import app.video.MainChannelHandler;
import channel.MethodChannel;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

import kotlin.Pair;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

public final class MainActivity extends HostActivity {
    public final String channelName = "arya_live_music/video_trim";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Takes start and end in milliseconds of the source. Rejects unusable input with
     * IllegalArgumentException and failed ordering or output checks with IllegalStateException,
     * and lets extractor and muxer IOExceptions through.
     */
    public final LinkedHashMap trimVideo(
            File file,
            long startMs,
            long endMs
    ) throws IOException {
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            throw new IllegalArgumentException("Kaynak video okunamadi.");
        }
        // Milliseconds become microseconds, the extractor's time unit: 2500 ms gives 2,500,000 µs.
        long startUs = startMs * 1000L;
        long endUs = endMs * 1000L;

        MediaExtractor extractor = new MediaExtractor();
        // A random name keeps each call's output separate; the muxer creates the file.
        File outputFile = new File(getCacheDir(), "arya_trim_" + UUID.randomUUID() + ".mp4");

        // Cleanup state for the failure path
        MediaExtractor extractor2 = null;
        MediaMuxer muxer = null;
        // Records whether stop() is owed, so the failure path only stops a muxer that was started.
        boolean muxerStarted = false;
        // Set only once the output has passed every check; until then a failure deletes it.
        boolean keepOutput = false;

        try {
            extractor.setDataSource(file.getAbsolutePath());
            int trackCount = extractor.getTrackCount();
            int videoTrack = -1;
            int audioTrack = -1;
            // Keeps the first track with MIME video/avc and the first whose MIME starts with
            // audio/; a missing MIME becomes empty and matches neither.
            for (int track = 0; track < trackCount; track++) {
                String string = extractor.getTrackFormat(track).getString("mime");
                if (string == null) {
                    string = "";
                }
                if (videoTrack < 0 && string.equals("video/avc")) {
                    videoTrack = track;
                }
                if (audioTrack < 0 && StringsKt.startsWith(string, "audio/", false)) {
                    audioTrack = track;
                }
            }
            if (videoTrack < 0) {
                throw new IllegalArgumentException("Kaynak video H.264 degil.");
            }
            MediaFormat videoFormat = extractor.getTrackFormat(videoTrack);
            // Audio is optional, but audio that is present and not AAC rejects the whole trim
            // instead of being dropped.
            if (audioTrack >= 0) {
                if (!"audio/mp4a-latm".equals(extractor.getTrackFormat(audioTrack).getString("mime"))) {
                    throw new IllegalArgumentException("Kaynak ses AAC degil.");
                }
            }
            // Find the first sync frame at or after the requested start
            extractor.selectTrack(videoTrack);
            extractor.seekTo(startUs, 1);
            // Example: end 10,000 ms gives 10,000,000 µs, so the keyframe must lie before
            // 9,100,000 µs, leaving at least 0.9 s; a negative time means no keyframe after the
            // start.
            long sampleTime = extractor.getSampleTime();
            if (sampleTime < 0L || sampleTime >= endUs - 900000L) {
                throw new IllegalArgumentException("Kesim icin anahtar kare yok.");
            }
            // Absolute source time where copying stops: keyframe at 5,000,000 µs with end
            // 80,000,000 µs gives 64,700,000 µs, at most 59.7 s of output.
            long min = Math.min(endUs, sampleTime + 59700000L);
            // A second extractor reads video and audio interleaved, while the first had only video
            // selected; seeking with mode 0 lands on the keyframe itself.
            extractor2 = new MediaExtractor();
            extractor2.setDataSource(file.getAbsolutePath());
            extractor2.selectTrack(videoTrack);
            if (audioTrack >= 0) {
                extractor2.selectTrack(audioTrack);
            }
            extractor2.seekTo(sampleTime, 0);
            // Mode 0 writes MPEG-4; every track has to be added before start().
            muxer = new MediaMuxer(outputFile.getAbsolutePath(), 0);
            int addTrack = muxer.addTrack(videoFormat);
            int addTrack2 = audioTrack >= 0 ? muxer.addTrack(extractor2.getTrackFormat(audioTrack)) : -1;
            // The rotation is passed on only when it is a right angle; other values leave the hint
            // unset.
            int rotation = videoFormat.containsKey("rotation-degrees") ? videoFormat.getInteger("rotation-degrees") : 0;
            if (ArraysKt.asList(new Integer[]{0, 90, 180, 270}).contains(rotation)) {
                muxer.setOrientationHint(rotation);
            }
            muxer.start();
            muxerStarted = true;

            // Size the sample buffer from the largest declared input size
            int bufferSize = 4194304;
            // Starts from 4 MiB and grows to the largest max-input-size of the used tracks,
            // skipping an absent audio index of -1.
            Iterator iterator = ArraysKt.asList(new Integer[]{videoTrack, audioTrack}).iterator();
            while (iterator.hasNext()) {
                int index = ((Number) iterator.next()).intValue();
                if (index >= 0) {
                    MediaFormat trackFormat = extractor2.getTrackFormat(index);
                    if (trackFormat.containsKey("max-input-size")) {
                        bufferSize = Math.max(bufferSize, trackFormat.getInteger("max-input-size"));
                    }
                }
            }
            // Refuses buffers above 24 MiB.
            if (bufferSize > 25165824) {
                throw new IllegalArgumentException("Buyuk video karesi.");
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Last written presentation time per output slot (0 = video, 1 = audio)
            long[] lastTimes = {-1L, -1L};
            int videoFrames = 0;
            int audioFrames = 0;
            long lastVideoTime = 0L;
            while (true) {
                int sampleTrackIndex = extractor2.getSampleTrackIndex();
                if (sampleTrackIndex < 0) {
                    break;
                }
                long currentTime = extractor2.getSampleTime();
                // Stops at the cap, or earlier when samples run out or a read returns a negative
                // size.
                if (currentTime >= min) {
                    break;
                }
                // Audio samples read from before the keyframe are skipped so no track starts
                // before video.
                if (currentTime < sampleTime) {
                    extractor2.advance();
                    continue;
                }
                int muxerTrack = sampleTrackIndex == videoTrack ? addTrack : sampleTrackIndex == audioTrack ? addTrack2 : -1;
                if (muxerTrack < 0) {
                    extractor2.advance();
                    continue;
                }
                int slot = sampleTrackIndex == videoTrack ? 0 : 1;
                // Example: a sample at 5,040,000 µs after a keyframe at 5,000,000 µs is written at
                // 40,000 µs.
                long presentationTime = currentTime - sampleTime;
                // Times must rise strictly per track in read order; reordered frames stop the trim
                // instead of being written out of order.
                if (presentationTime <= lastTimes[slot]) {
                    throw new IllegalStateException("MP4 sample PTS s\u0131ras\u0131 g\u00fcvenli kesim i\u00e7in uygun de\u011fil. Orijinal videoyu kesmeden y\u00fckleyin.");
                }
                ((Buffer) buffer).clear();
                int size = extractor2.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                // Source flags are copied so keyframe markers carry into the output.
                info.set(0, size, presentationTime, extractor2.getSampleFlags());
                muxer.writeSampleData(muxerTrack, buffer, info);
                lastTimes[slot] = presentationTime;
                if (slot == 0) {
                    videoFrames++;
                    lastVideoTime = presentationTime;
                } else {
                    audioFrames++;
                }
                extractor2.advance();
            }
            if (videoFrames < 2) {
                throw new IllegalArgumentException("Video karesi kopyalanamadi.");
            }
            // stop() finalises the file; clearing the flag and nulling the muxer keep the failure
            // path from stopping or releasing it twice.
            muxer.stop();
            muxerStarted = false;
            muxer.release();
            muxer = null;

            // Duration is the last video time plus a fixed 40 ms: last time 9,960,000 µs gives
            // 10,000 ms, which must lie from 900 to 60,000 ms with at least 1024 bytes written.
            long durationMs = lastVideoTime / 1000L + 40L;
            if (900L > durationMs || durationMs >= 60001L || !outputFile.exists() || outputFile.length() < 1024L) {
                throw new IllegalStateException("Cikti dosyasi dogrulanamadi.");
            }
            keepOutput = true;
            // Seven entries in insertion order; keyframeAdjustedMs is the real start used, which
            // can be later than the one asked for.
            LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(7));
            MapsKt.putAll(map, new Pair[]{
                    new Pair("outputPath", outputFile.getAbsolutePath()),
                    new Pair("durationMs", durationMs),
                    new Pair("outputBytes", outputFile.length()),
                    new Pair("videoCodec", "h264"),
                    new Pair("keyframeAdjustedMs", sampleTime / 1000L),
                    new Pair("videoFrames", videoFrames),
                    new Pair("audioFrames", audioFrames)
            });
            // Release errors are swallowed so a finished trim is still returned.
            try {
                extractor.release();
            } catch (Exception e) {
            }
            try {
                extractor2.release();
            } catch (Exception e) {
            }
            return map;
        } catch (Throwable th) {
            try {
                extractor.release();
            } catch (Exception e) {
            }
            if (extractor2 != null) {
                try {
                    extractor2.release();
                } catch (Exception e) {
                }
            }
            if (muxerStarted && muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception e) {
                }
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                }
            }
            if (!keepOutput) {
                outputFile.delete();
            }
            throw th;
        }
    }
    // Nothing in the app takes the processor yet; it is made here for the video call that will.
    public final ColorShiftVideoProcessor colorShiftVideoProcessor = new ColorShiftVideoProcessor();

    // One handler per mode on channelName: 0 keepAwake, 1 versionCode and installApk, 2 trimH264Mp4.
    @Override
    public void configureFlutterEngine(Engine engine) {
        MainChannelHandler keepAwake = new MainChannelHandler(this, 0);
        MainChannelHandler update = new MainChannelHandler(this, 1);
        MainChannelHandler trim = new MainChannelHandler(this, 2);
        new MethodChannel(engine.binaryMessenger, channelName).setMethodCallHandler((call, result) -> {
            if ("keepAwake".equals(call.method)) {
                keepAwake.onMethodCall(call, result);
            } else if ("versionCode".equals(call.method) || "installApk".equals(call.method)) {
                update.onMethodCall(call, result);
            } else {
                trim.onMethodCall(call, result);
            }
        });
        engine.addPlugin(new VideoCompressPlugin());
    }
}
