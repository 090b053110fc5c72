/*
 * Start driver and tests only, not app code: a Robolectric shadow of MediaMuxer that writes a
 * real MP4 file through Media3's Mp4Muxer, so that what the app muxes can be read back.
 */
package driver;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import androidx.media3.common.util.MediaFormatUtil;
import androidx.media3.container.Mp4OrientationData;
import androidx.media3.muxer.BufferInfo;
import androidx.media3.muxer.Mp4Muxer;
import androidx.media3.muxer.MuxerException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Forwards each call to one Mp4Muxer; the orientation hint is written as metadata only when start
 * runs.
 */
@Implements(MediaMuxer.class)
public class RealMediaMuxer {
    private Mp4Muxer muxer;
    private int orientation;

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        // The format argument is ignored, so output is always MP4, unlike Android's MediaMuxer,
        // which also writes WebM and 3GPP.
        muxer = new Mp4Muxer.Builder(new FileOutputStream(path)).setSampleCopyingEnabled(true).setAttemptStreamableOutputEnabled(false).build();
    }

    @Implementation
    protected void setOrientationHint(int degrees) {
        orientation = degrees;
    }

    @Implementation
    protected int addTrack(MediaFormat format) throws MuxerException {
        return muxer.addTrack(MediaFormatUtil.createFormatFromMediaFormat(format));
    }

    @Implementation
    protected void start() {
        muxer.addMetadataEntry(new Mp4OrientationData(orientation));
    }

    @Implementation
    protected void writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) throws MuxerException {
        ByteBuffer sample = buffer.duplicate();
        sample.limit(info.offset + info.size).position(info.offset);
        muxer.writeSampleData(track, sample.slice(), new BufferInfo(info.presentationTimeUs, info.size, info.flags));
    }

    @Implementation
    protected void stop() throws MuxerException {
        muxer.close();
    }

    @Implementation
    protected void release() {
    }
}
