/*
 * Start driver and tests only, not app code: a Robolectric shadow of MediaMetadataRetriever that
 * answers the metadata of the real file given to setDataSource (read by RealMedia) and, for a
 * frame, decodes the sync frame nearest the asked time with the machine's ffmpeg.
 */
package driver;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Metadata is filled once in setDataSource; frames come from ffmpeg through a temporary PNG.
 */
@Implements(MediaMetadataRetriever.class)
public class RealMediaRetriever {
    private String path;
    private RealMedia media;
    private final Map<Integer, String> metadata = new HashMap<>();

    @Implementation
    protected void setDataSource(String path) {
        try {
            media = RealMedia.read(path);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        this.path = path;
        metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(media.durationUs / 1000));
        metadata.put(MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(media.fileBytes * 8_000_000L / media.durationUs));
        RealMedia.Track video = media.video();
        if (video != null) {
            metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(video.format.width));
            metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(video.format.height));
            metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(video.format.rotationDegrees));
            if (video.format.colorInfo != null && video.format.colorInfo.colorTransfer > 0) {
                metadata.put(MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER, String.valueOf(video.format.colorInfo.colorTransfer));
            }
        }
    }

    @Implementation
    protected String extractMetadata(int key) {
        // Only duration, bitrate, video size, rotation and color transfer are set here; Android
        // answers more keys.
        return metadata.get(key);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        RealMedia.Track video = media.video();
        if (video == null) {
            return null;
        }
        // The option is ignored: the nearest sync frame is always used, as Android does only for
        // OPTION_CLOSEST_SYNC.
        long frameUs = -1;
        for (long[] sample : (List<long[]>) video.samples) {
            if ((sample[1] & 1) != 0 && (frameUs < 0 || Math.abs(sample[0] - timeUs) < Math.abs(frameUs - timeUs))) {
                frameUs = sample[0];
            }
        }
        try {
            File png = File.createTempFile("frame", ".png");
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(frameUs / 1e6), "-i", path,
                    "-frames:v", "1", png.getPath()).inheritIO().start();
            if (ffmpeg.waitFor() != 0) {
                return null;
            }
            BufferedImage image = ImageIO.read(png);
            png.delete();
            int width = image.getWidth();
            int height = image.getHeight();
            return Bitmap.createBitmap(image.getRGB(0, 0, width, height, null, 0, width), width, height, Bitmap.Config.ARGB_8888);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void release() {
    }
}
