/*
 * Drives MainActivity's method channel under Robolectric and checks each reply. The shadows in
 * Config stand in for the platform media classes so that trims run on the real clip file. call
 * turns alternating keys and values into an argument map and hands it to DriverRun.methodCall,
 * which answers with the decoded value, with "error[code, message, details]" or with
 * "notImplemented". start has to run first in every test, since methodCall sends to whatever
 * activity DriverRun.activity holds.
 */
package appjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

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

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;

// The calls on arya_live_music/video_trim, sent as Dart sends them through MainActivity's engine.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealMediaExtractor.class, RealMediaRetriever.class, RealMediaMuxer.class})
public class AppChannelTest {
    // The relative path is resolved against the working directory, so these tests have to run from
    // the project root.
    static final String CLIP = new File("src/test/resources/media/clip_a.mp4").getAbsolutePath();
    MainActivity activity;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume, so its engine and channel
        // exist before the first call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this, methodCall would send to the previous test's activity, or fail on null in
        // the first test.
        DriverRun.activity = activity;
    }

    // keysAndValues must come in pairs: an odd count throws at keysAndValues[i + 1]. Values keep
    // their Java types, so an Integer stays an Integer here, unlike the Long that DriverRun.value
    // makes from a word.
    Object call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new java.util.HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return DriverRun.methodCall(method, arguments);
    }

    @Test
    public void keepAwakeSetsAndClearsTheScreenOnFlag() {
        call("keepAwake", "enabled", true);
        // Masking with the flag checks only that bit, whatever other window flags are set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Anything but Boolean.TRUE turns it off.
        assertEquals(null, call("keepAwake", "enabled", "yes"));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void versionCodeIsTheManifestsAndUnknownMethodsAreNotImplemented() {
        assertEquals(1, call("versionCode"));
        // No handler answers "uninstall", so the reply is empty and methodCall reports it as
        // notImplemented.
        assertEquals("notImplemented", call("uninstall"));
    }

    @Test
    public void installApkChecksTheFileThenAsksPermissionOrOpensTheInstaller() throws Exception {
        File apk = new File(activity.getCacheDir(), "update.apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // A sparse file of exactly 1048576 bytes passes the size check; small.apk below is one
            // byte shorter and is refused.
            file.setLength(1048576);
        }
        assertEquals(Map.of("status", "permission_required"), call("installApk", "path", apk.getPath()));
        // Until the shadow package manager allows package installs, the call stops at
        // permission_required.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(Map.of("status", "installer_opened"), call("installApk", "path", apk.getPath()));
        Intent installer = shadowOf(activity).getNextStartedActivity();
        // The installer gets a content URI from the app's provider authority rather than a file
        // path.
        assertEquals("content", installer.getData().getScheme());
        assertEquals("com.sylatro.arya_live_music.updates", installer.getData().getAuthority());

        File small = new File(activity.getCacheDir(), "small.apk");
        try (RandomAccessFile file = new RandomAccessFile(small, "rw")) {
            file.setLength(1048575);
        }
        assertTrue(call("installApk", "path", small.getPath()).toString().startsWith("error[install_failed"));
        // The media clip is refused as well, with the same error code.
        assertTrue(call("installApk", "path", CLIP).toString().startsWith("error[install_failed"));
        assertTrue(call("installApk").toString().startsWith("error[install_failed, APK path missing"));
    }

    @Test
    public void trimCutsAtTheNextKeyFrameIntoTheCacheFolder() throws Exception {
        // startMs is sent as an Integer and endMs as a Long; the handler takes both.
        Map<?, ?> trimmed = (Map<?, ?>) call("trimH264Mp4", "inputPath", CLIP, "startMs", 1200, "endMs", 3500L);
        // Key frames fall every second, so the cut starts at 2000 ms and keeps 1.5 s.
        assertEquals(2000L, ((Number) trimmed.get("keyframeAdjustedMs")).longValue());
        // 45 frames at 30 fps is the 1.5 s from 2000 ms to 3500 ms.
        assertEquals(45, ((Number) trimmed.get("videoFrames")).intValue());
        File output = new File((String) trimmed.get("outputPath"));
        // Canonical paths are compared so that a symlinked cache path still matches.
        assertEquals(activity.getCacheDir().getCanonicalPath(), output.getParentFile().getCanonicalPath());
        // Sample count times 1,000,000 / 30 gives microseconds at 30 fps: 45 × 1,000,000 / 30 =
        // 1,500,000.
        assertEquals(1500_000L, RealMedia.read(output.getPath()).video().samples.size() * 1_000_000L / 30);
    }

    @Test
    public void trimRefusesBadRanges() {
        assertEquals("error[bad_trim, Invalid trim range, null]", call("trimH264Mp4", "inputPath", CLIP, "startMs", 3000, "endMs", 1000));
        // An end of 60001 ms is also refused as an invalid range, the same bad_trim error as a
        // reversed range.
        assertEquals("error[bad_trim, Invalid trim range, null]", call("trimH264Mp4", "inputPath", CLIP, "startMs", 0, "endMs", 60001));
        // A missing file is trim_failed rather than bad_trim; only the prefix is checked because
        // the message comes from the exception.
        assertTrue(call("trimH264Mp4", "inputPath", "/nonexistent.mp4", "startMs", 0, "endMs", 1000).toString().startsWith("error[trim_failed"));
        // The last key frame is at 3000 ms: no key frame follows 3500 ms.
        assertTrue(call("trimH264Mp4", "inputPath", CLIP, "startMs", 3500, "endMs", 4000).toString().startsWith("error[trim_failed"));
    }
}
