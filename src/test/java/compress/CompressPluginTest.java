/*
 * Sends compress_video pigeon calls through DriverRun.send and checks the decoded replies. send
 * parses each word back into a value, and key=value words become one CompressRequest that carries
 * the driver's defaults. A success comes back as a one-element list, which value unwraps. An error
 * comes back as [code, message, details]. Jobs are keyed by their output path: startCompress
 * returns it, and awaitCompressResult and cancel take it. start gives every test a fresh activity
 * and points outputFolder at the cache's compress_video folder, where jobs without an output path
 * are written.
 */
package compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import app.transcoder.CompressForegroundService;
import app.transcoder.CompressResult;
import app.transcoder.EstimateResult;
import app.transcoder.JobRegistry;
import app.transcoder.MediaInfoMessage;

import com.sylatro.arya_live_music.MainActivity;

import driver.DriverRun;
import driver.RealMedia;
import driver.RealMediaExtractor;
import driver.RealMediaMuxer;
import driver.RealMediaRetriever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The compress_video pigeon channels, sent as Dart sends them through the plugin on the engine.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealMediaExtractor.class, RealMediaRetriever.class, RealMediaMuxer.class})
public class CompressPluginTest {
    static final String CLIP_A = new File("src/test/resources/media/clip_a.mp4").getAbsolutePath();
    static final String CLIP_B = new File("src/test/resources/media/clip_b.mp4").getAbsolutePath();
    static final String CLIP_HEVC = new File("src/test/resources/media/clip_hevc.mp4").getAbsolutePath();
    // Each channel is this prefix followed by "Api.method".
    static final String API = "dev.flutter.pigeon.compress_video.";
    MainActivity activity;
    File outputFolder;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DriverRun.activity = activity;
        outputFolder = new File(activity.getCacheDir(), "compress_video");
    }

    // Every word is turned into a String and then parsed again by DriverRun.value: "null" becomes
    // null, digits a Long and decimals a Double. Absolute paths start with "/" and so never match
    // the key=value pattern.
    static List<?> call(String channel, Object... words) throws Exception {
        List<String> call = new ArrayList<>();
        call.add(API + channel);
        for (Object word : words) {
            call.add(String.valueOf(word));
        }
        return (List<?>) DriverRun.send(call);
    }

    static Object value(List<?> reply) {
        // The reply text is the failure message, so an unexpected error list shows its code.
        assertEquals(String.valueOf(reply), 1, reply.size());
        return reply.get(0);
    }

    @Test
    public void getMediaInfoReadsTheFile() throws Exception {
        MediaInfoMessage info = (MediaInfoMessage) value(call("ProbeHostApi.getMediaInfo", CLIP_B));
        assertEquals(3000, info.durationMs);
        assertEquals(176, info.widthPx);
        assertEquals(144, info.heightPx);
        assertEquals("h264", info.videoCodec);
        // The 0.01 delta allows for floating-point rounding of the frame rate.
        assertEquals(24.0, info.frameRateFps, 0.01);
        assertEquals(new File(CLIP_B).length(), info.sizeBytes);
        assertTrue(info.hasAudio);
        assertFalse(info.isHdr);
        // For a missing input the error details are the path itself.
        assertEquals(Arrays.asList("not_found", "Input file not found", "/missing.mp4"), call("ProbeHostApi.getMediaInfo", "/missing.mp4"));
        // pom.xml exists but is not media, so the error is probe_failed and not not_found.
        assertEquals("probe_failed", call("ProbeHostApi.getMediaInfo", new File("pom.xml").getAbsolutePath()).get(0));
    }

    @Test
    public void thumbnailsAreJpegAndArgumentsAreChecked() throws Exception {
        byte[] jpeg = (byte[]) value(call("ThumbnailHostApi.getThumbnail", CLIP_A, 1000, 80, "null"));
        // Every JPEG starts with the start-of-image marker FF D8.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        // A final path argument is used as given and returned as the reply.
        String named = (String) value(call("ThumbnailHostApi.getThumbnailFile", CLIP_A, 0, 50, 60, outputFolder.getParent() + "/thumb.jpg"));
        assertEquals(outputFolder.getParent() + "/thumb.jpg", named);
        // A "null" path makes the call generate a .jpg name inside outputFolder.
        String unnamed = (String) value(call("ThumbnailHostApi.getThumbnailFile", CLIP_A, 0, 50, "null", "null"));
        assertEquals(outputFolder.getCanonicalPath(), new File(unnamed).getParentFile().getCanonicalPath());
        assertTrue(unnamed.endsWith(".jpg") && new File(unnamed).length() > 0);
        // As these three replies show, the second argument may not be negative, the third may not
        // be above 100, and getThumbnailFile's fourth may not be 0.
        assertEquals("invalid_argument", call("ThumbnailHostApi.getThumbnail", CLIP_A, -1, 80, "null").get(0));
        assertEquals("invalid_argument", call("ThumbnailHostApi.getThumbnail", CLIP_A, 0, 101, "null").get(0));
        assertEquals("invalid_argument", call("ThumbnailHostApi.getThumbnailFile", CLIP_A, 0, 80, 0, "null").get(0));
    }

    @Test
    public void compressCopiesAFileThatNeedsNoChangeAndAwaitGivesTheResultOnce() throws Exception {
        // The preset value equals the driver default. The word is there only so that a
        // CompressRequest is sent at all, since send adds one only when key=value words are
        // present. An empty output path puts the file in outputFolder, and the job id is that
        // path.
        String jobId = (String) value(call("CompressHostApi.startCompress", CLIP_A, "", "presetVideoBitrateBps=2000000"));
        assertEquals(outputFolder.getCanonicalPath(), new File(jobId).getParentFile().getCanonicalPath());
        CompressResult result = (CompressResult) value(call("CompressHostApi.awaitCompressResult", jobId));
        assertTrue(result.usedOriginal);
        // usedOriginal means the output is a byte-for-byte copy of the input.
        assertArrayEquals(Files.readAllBytes(new File(CLIP_A).toPath()), Files.readAllBytes(new File(jobId).toPath()));
        assertEquals(4000, result.durationMs);
        // An id that belongs to no job is not_found.
        assertEquals("not_found", call("CompressHostApi.awaitCompressResult", "/no/such/job.mp4").get(0));
    }

    @Test
    public void compressTransmuxesWhenOnlyTheAudioGoes() throws Exception {
        String output = outputFolder.getParent() + "/silent.mp4";
        call("CompressHostApi.startCompress", CLIP_B, output, "audioMode=STRIP");
        CompressResult result = (CompressResult) value(call("CompressHostApi.awaitCompressResult", output));
        // STRIP drops the audio, so the video samples are copied without re-encoding.
        assertTrue(result.transmuxed);
        assertNull(result.audioCodec);
        assertEquals(1, RealMedia.read(output).tracks.size());
        // clip_b lasts 3000 ms at 24 fps, which gives 72 video samples.
        assertEquals(72, RealMedia.read(output).video().samples.size());
        // A transmuxed HEVC video stays HEVC, whatever encoders the device has.
        call("CompressHostApi.startCompress", CLIP_HEVC, output, "audioMode=STRIP", "videoCodec=hevc");
        CompressResult hevc = (CompressResult) value(call("CompressHostApi.awaitCompressResult", output));
        assertTrue(hevc.transmuxed);
        assertEquals("hevc", hevc.videoCodec);
        assertFalse(hevc.hevcFallback);
    }

    @Test
    public void notificationOptionsRunTheJobUnderTheForegroundService() throws Exception {
        String output = outputFolder.getParent() + "/foreground.mp4";
        // Any notification* word makes DriverRun.request attach ForegroundServiceOptions.
        call("CompressHostApi.startCompress", CLIP_B, output, "audioMode=STRIP", "notificationTitle=Compressing", "notificationText=clip_b");
        value(call("CompressHostApi.awaitCompressResult", output));
        ShadowApplication application = shadowOf(activity.getApplication());
        Intent started = application.getNextStartedService();
        // The test plays the system here: it builds the service from the started intent and runs
        // its start command, so that its foreground notification can be read.
        Service service = Robolectric.buildService(CompressForegroundService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Compressing", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("clip_b", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The job stops the service once it finishes.
        assertEquals(started.getComponent(), application.getNextStoppedService().getComponent());
        call("CompressHostApi.startCompress", CLIP_B, output, "audioMode=STRIP");
        value(call("CompressHostApi.awaitCompressResult", output));
        // Without notification words no service is started, so the queue that
        // getNextStartedService drained above stays empty.
        assertNull(application.getNextStartedService());
    }

    @Test
    public void aFailedExportIsAnErrorAndLeavesNoFile() throws Exception {
        // Scaling needs a decoder, an encoder and OpenGL, which Robolectric does not have.
        String output = outputFolder.getParent() + "/small.mp4";
        // clip_b is 176 px on its long side, so a limit of 100 forces scaling.
        call("CompressHostApi.startCompress", CLIP_B, output, "maxLongSidePx=100");
        List<?> reply = call("CompressHostApi.awaitCompressResult", output);
        assertEquals("export_failed", reply.get(0));
        assertFalse(new File(output).exists());
        // A failed job is still taken out of the registry, besides its partial file being removed.
        assertTrue(JobRegistry.activeJobs.isEmpty());
    }

    @Test
    public void cancelStopsARunningExportWithTheCancelledResult() throws Exception {
        String output = outputFolder.getParent() + "/cancelled.mp4";
        call("CompressHostApi.startCompress", CLIP_B, output, "audioMode=STRIP");
        // This waits up to 10 s for the job to be registered, so that cancel reaches a job that is
        // already running.
        DriverRun.idle(10_000, () -> !JobRegistry.activeJobs.isEmpty());
        // cancel returns nothing, and that comes back as [null].
        assertEquals(Arrays.asList((Object) null), call("CompressHostApi.cancel", output));
        // await then answers with the cancelled error, whose details are the output path.
        assertEquals(Arrays.asList("cancelled", "cancelled", output), call("CompressHostApi.awaitCompressResult", output));
        assertFalse(new File(output).exists());
        assertEquals("not_found", call("CompressHostApi.cancel", "/no/such/job.mp4").get(0));
    }

    @Test
    public void estimatePlansSizeScaleAndTrim() throws Exception {
        EstimateResult original = (EstimateResult) value(call("CompressHostApi.estimate", CLIP_A, "presetVideoBitrateBps=2000000"));
        assertTrue(original.wouldUseOriginal);
        // When the original would be used, the estimate is the input file's own size.
        assertEquals(new File(CLIP_A).length(), original.outputBytes);
        EstimateResult scaled = (EstimateResult) value(call("CompressHostApi.estimate", CLIP_A, "maxLongSidePx=160", "videoBitrateBps=400000", "audioBitrateBps=64000", "trimStartMs=1000"));
        assertEquals(160, scaled.widthPx);
        assertEquals(120, scaled.heightPx);
        // clip_a lasts 4000 ms, and trimming from 1000 ms leaves 3000 ms.
        assertEquals(3000, scaled.durationMs);
        // bits per second × ms / 8000 gives bytes: 464,000 × 3000 / 8000 = 174,000.
        assertEquals((400_000 + 64_000) * 3000 / 8000, scaled.outputBytes);
        // clip_a is mono: asking for two channels re-encodes its audio, asking for one does not.
        assertFalse(((EstimateResult) value(call("CompressHostApi.estimate", CLIP_A, "presetVideoBitrateBps=2000000", "audioChannels=2"))).wouldUseOriginal);
        assertTrue(((EstimateResult) value(call("CompressHostApi.estimate", CLIP_A, "presetVideoBitrateBps=2000000", "audioChannels=1"))).wouldUseOriginal);
        EstimateResult sized = (EstimateResult) value(call("CompressHostApi.estimate", CLIP_B, "targetSizeMb=0.1"));
        // 0.1 MB comes to 100,000 bytes, so a megabyte here is 10^6 bytes; the last argument
        // allows one byte of rounding.
        assertEquals(100_000, sized.outputBytes, 1);
        // A trim end before the trim start is bad_request.
        assertEquals("bad_request", call("CompressHostApi.estimate", CLIP_A, "trimStartMs=3000", "trimEndMs=2000").get(0));
        // A target of 0.001 MB is refused as bad_request too.
        assertEquals("bad_request", call("CompressHostApi.estimate", CLIP_A, "targetSizeMb=0.001").get(0));
    }

    @Test
    public void clearCacheEmptiesTheOutputFolder() throws Exception {
        outputFolder.mkdirs();
        File old = new File(outputFolder, "old.mp4");
        Files.write(old.toPath(), new byte[] {1});
        // clearCache also replies [null] on success.
        assertEquals(Arrays.asList((Object) null), call("CompressHostApi.clearCache"));
        assertFalse(old.exists());
    }
}
