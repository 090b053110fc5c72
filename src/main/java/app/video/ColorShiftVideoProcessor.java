/*
 * Video processor that rebuilds each incoming frame as a new I420 frame: luma is copied as is, the
 * U plane is shifted by -5 and the V plane by +8. A frame whose conversion or copy fails is
 * returned as it arrived.
 */
package app.video;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;

import live.videosdk.webrtc.VideoProcessor;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

import kotlin.ranges.RangesKt;

public final class ColorShiftVideoProcessor implements VideoProcessor {
    // Copies a plane into the destination, adding delta to every sample and clamping it to 0..255.
    public static void shiftPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height, int delta) {
        // Samples are read with & 255 so a stored byte such as -6 counts as 250 before delta is
        // added; rows are found through each buffer's own stride, which can exceed width, and
        // absolute get/put leave both buffers' positions untouched.
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int dstOffset = row * dstStride;
                int srcOffset = row * srcStride;
                dst.put(dstOffset + col, (byte) RangesKt.coerceIn((delta + (src.get(srcOffset + col) & 255)), 0, 255));
            }
        }
    }

    @Override
    public final VideoFrame onFrameReceived(VideoFrame videoFrame) {
        Intrinsics.checkNotNullParameter(videoFrame, "frame");
        // toI420 yields a buffer this method must release; past the null check, the finally block
        // releases it on every path.
        VideoFrame.I420Buffer i420 = videoFrame.getBuffer().toI420();
        if (i420 == null) {
            return videoFrame;
        }
        try {
            int width = i420.getWidth();
            int height = i420.getHeight();
            JavaI420Buffer allocate = JavaI420Buffer.allocate(width, height);
            try {
                ByteBuffer dataY = i420.getDataY();
                Intrinsics.checkNotNullExpressionValue(dataY, "getDataY(...)");
                shiftPlane(dataY, i420.getStrideY(), allocate.getDataY(), allocate.getStrideY(), width, height, 0);
                ByteBuffer dataU = i420.getDataU();
                Intrinsics.checkNotNullExpressionValue(dataU, "getDataU(...)");
                // Chroma planes are half size rounded up: a 641x361 frame gives 321x181 U and V
                // planes.
                shiftPlane(dataU, i420.getStrideU(), allocate.getDataU(), allocate.getStrideU(), (width + 1) / 2, (height + 1) / 2, -5);
                ByteBuffer dataV = i420.getDataV();
                Intrinsics.checkNotNullExpressionValue(dataV, "getDataV(...)");
                shiftPlane(dataV, i420.getStrideV(), allocate.getDataV(), allocate.getStrideV(), (width + 1) / 2, (height + 1) / 2, 8);
                return new VideoFrame(allocate, videoFrame.getRotation(), videoFrame.getTimestampNs());
            } catch (Exception e) {
                // On any failure the new buffer is released and the untouched input frame is
                // returned instead.
                allocate.release();
                return videoFrame;
            }
        } finally {
            i420.release();
        }
    }
}
