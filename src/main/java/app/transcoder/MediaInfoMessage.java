/*
 * Immutable value holding a media file's duration, pixel dimensions, rotation, byte size, codec
 * name, optional video bitrate and frame rate, and audio and HDR flags. It provides field-by-field
 * equals, hashCode and toString.
 */
package app.transcoder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class MediaInfoMessage {
    public final long durationMs;
    public final long widthPx;
    public final long heightPx;
    public final long rotationDegrees;
    public final long sizeBytes;
    public final String videoCodec;
    /**
     * The bitrate and frame rate are boxed, so unlike the other numeric fields they can hold null.
     */
    public final Long videoBitrateBps;
    public final Double frameRateFps;
    public final boolean hasAudio;
    public final boolean isHdr;

    public MediaInfoMessage(long durationMs, long widthPx, long heightPx, long rotationDegrees, long sizeBytes, String videoCodec, Long videoBitrateBps, Double frameRateFps, boolean hasAudio, boolean isHdr) {
        this.durationMs = durationMs;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.rotationDegrees = rotationDegrees;
        this.sizeBytes = sizeBytes;
        this.videoCodec = videoCodec;
        this.videoBitrateBps = videoBitrateBps;
        this.frameRateFps = frameRateFps;
        this.hasAudio = hasAudio;
        this.isHdr = isHdr;
    }

    @Override
    public final boolean equals(Object other) {
        // Null is rejected first, and the exact-class comparison then rejects every other type
        // before the identity shortcut.
        if (other == null) {
            return false;
        }
        if (other.getClass() != MediaInfoMessage.class) {
            return false;
        }
        if (this == other) {
            return true;
        }
        MediaInfoMessage o = (MediaInfoMessage) other;
        // Fields pass through a1.I.q in declaration order, and the first pair it rejects ends the
        // comparison with false.
        if (!Intrinsics.areEqual(durationMs, o.durationMs)) {
            return false;
        }
        if (!Intrinsics.areEqual(widthPx, o.widthPx)) {
            return false;
        }
        if (!Intrinsics.areEqual(heightPx, o.heightPx)) {
            return false;
        }
        if (!Intrinsics.areEqual(rotationDegrees, o.rotationDegrees)) {
            return false;
        }
        if (!Intrinsics.areEqual(sizeBytes, o.sizeBytes)) {
            return false;
        }
        if (!Intrinsics.areEqual(videoCodec, o.videoCodec)) {
            return false;
        }
        if (!Intrinsics.areEqual(videoBitrateBps, o.videoBitrateBps)) {
            return false;
        }
        if (!Intrinsics.areEqual(frameRateFps, o.frameRateFps)) {
            return false;
        }
        if (!Intrinsics.areEqual(hasAudio, o.hasAudio)) {
            return false;
        }
        return Intrinsics.areEqual(isHdr, o.isHdr);
    }

    @Override
    public final int hashCode() {
        // The hash starts from the class's own hash and folds in each field in declaration order
        // as result * 31 + fieldHash, so a seed s and a first field hash h give 31 * s + h after
        // one step. int overflow wraps silently.
        int result = MediaInfoMessage.class.hashCode();
        result = (result * 31) + Objects.hashCode(durationMs);
        result = (result * 31) + Objects.hashCode(widthPx);
        result = (result * 31) + Objects.hashCode(heightPx);
        result = (result * 31) + Objects.hashCode(rotationDegrees);
        result = (result * 31) + Objects.hashCode(sizeBytes);
        result = (result * 31) + Objects.hashCode(videoCodec);
        result = (result * 31) + Objects.hashCode(videoBitrateBps);
        result = (result * 31) + Objects.hashCode(frameRateFps);
        result = (result * 31) + Objects.hashCode(hasAudio);
        return (result * 31) + Objects.hashCode(isHdr);
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order; a null codec, bitrate or frame rate prints as
        // null.
        return "MediaInfoMessage(durationMs=" + durationMs + ", widthPx=" + widthPx + ", heightPx=" + heightPx + ", rotationDegrees=" + rotationDegrees + ", sizeBytes=" + sizeBytes + ", videoCodec=" + videoCodec + ", videoBitrateBps=" + videoBitrateBps + ", frameRateFps=" + frameRateFps + ", hasAudio=" + hasAudio + ", isHdr=" + isHdr + ")";
    }

}
