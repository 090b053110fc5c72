/*
 * The compress_video pigeon codec: the standard codec plus the plugin's messages, each written as
 * its own type byte followed by the list of its fields in declaration order; ProcessingMode is
 * written as its int value.
 */
package app.transcoder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import messaging.StandardMessageCodec;

/**
 * Extends the standard codec with tags 129 to 134. Each message is written as one tag byte and
 * then its fields as a list in a fixed order. It is read back by index from that list, so the
 * write order and the read indexes must change together.
 */
public final class CompressVideoCodec extends StandardMessageCodec {
    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        // The type byte is signed, so it is masked first: tag 129 arrives as -127, and (-127 &
        // 0xff) is 129.
        if ((type & 0xff) == 129) {
            Object value = readValue(buffer);
            // The enum's int is mapped back through ofRaw, and a null payload stays null instead
            // of reaching ofRaw.
            return value == null ? null : ProcessingMode.code.ofRaw(((Number) value).intValue());
        }
        // Only tags 130 to 134 carry a field list; the standard codec's own tags and anything else
        // go to the superclass.
        if ((type & 0xff) < 130 || (type & 0xff) > 134) {
            return super.readValueOfType(type, buffer);
        }
        // Nested messages and enums in the list were already rebuilt by readValue under their own
        // tags, which is why f.get(6) and f.get(14) can be cast directly.
        List<?> f = (List<?>) readValue(buffer);
        switch (type & 0xff) {
            case 130:
                return new ForegroundServiceOptions((String) f.get(0), (String) f.get(1), (String) f.get(2));
            case 131:
                // Index 2 is the only Double, 6 the ProcessingMode and 14 the nested options,
                // matching the write order for tag 131.
                return new CompressRequest(toLong(f.get(0)), toLong(f.get(1)), (Double) f.get(2), toLong(f.get(3)), toLong(f.get(4)), toLong(f.get(5)),
                        (ProcessingMode) f.get(6), toLong(f.get(7)), toLong(f.get(8)), toLong(f.get(9)), toLong(f.get(10)), (String) f.get(11),
                        (String) f.get(12), (String) f.get(13), (ForegroundServiceOptions) f.get(14));
            case 132:
                return new CompressResult((String) f.get(0), toLong(f.get(1)), toLong(f.get(2)), toLong(f.get(3)), toLong(f.get(4)), toLong(f.get(5)),
                        (String) f.get(6), (String) f.get(7), (Boolean) f.get(8), (Boolean) f.get(9), (Boolean) f.get(10), (Boolean) f.get(11),
                        (Boolean) f.get(12), toLong(f.get(13)));
            case 133:
                return new EstimateResult(toLong(f.get(0)), toLong(f.get(1)), toLong(f.get(2)), toLong(f.get(3)), (Boolean) f.get(4), (Boolean) f.get(5));
            // Only tag 134 reaches this branch, since the range check above admits just 130 to
            // 134.
            default:
                return new MediaInfoMessage(toLong(f.get(0)), toLong(f.get(1)), toLong(f.get(2)), toLong(f.get(3)), toLong(f.get(4)), (String) f.get(5),
                        toLong(f.get(6)), (Double) f.get(7), (Boolean) f.get(8), (Boolean) f.get(9));
        }
    }

    // The standard codec writes small whole numbers as int, so a long field may arrive as Integer.
    private static Long toLong(Object value) {
        // For example, an Integer 720 becomes 720L; null stays null so optional fields survive.
        return value == null ? null : ((Number) value).longValue();
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        // The enum is matched before any message, so it is written as tag 129 followed by its int
        // value rather than being handed to the superclass.
        if (value instanceof ProcessingMode) {
            stream.write(129);
            writeValue(stream, ((ProcessingMode) value).value);
        } else if (value instanceof ForegroundServiceOptions) {
            ForegroundServiceOptions v = (ForegroundServiceOptions) value;
            writeFields(stream, 130, v.notificationTitle, v.notificationText, v.notificationIconResourceName);
        } else if (value instanceof CompressRequest) {
            CompressRequest v = (CompressRequest) value;
            // These fifteen positions must match the indexes read under tag 131, including the
            // options last.
            writeFields(stream, 131, v.maxLongSidePx, v.videoBitrateBps, v.targetSizeMb, v.presetMaxLongSidePx, v.presetVideoBitrateBps, v.maxFps, v.audioMode,
                    v.audioBitrateBps, v.audioChannels, v.trimStartMs, v.trimEndMs, v.outputPath, v.videoCodec, v.hdrMode, v.androidForegroundService);
        } else if (value instanceof CompressResult) {
            CompressResult v = (CompressResult) value;
            writeFields(stream, 132, v.outputPath, v.inputBytes, v.outputBytes, v.widthPx, v.heightPx, v.durationMs, v.videoCodec, v.audioCodec,
                    v.transmuxed, v.usedOriginal, v.toneMapped, v.hevcFallback, v.audioReencoded, v.elapsedMs);
        } else if (value instanceof EstimateResult) {
            EstimateResult v = (EstimateResult) value;
            writeFields(stream, 133, v.outputBytes, v.durationMs, v.widthPx, v.heightPx, v.wouldTransmux, v.wouldUseOriginal);
        } else if (value instanceof MediaInfoMessage) {
            MediaInfoMessage v = (MediaInfoMessage) value;
            writeFields(stream, 134, v.durationMs, v.widthPx, v.heightPx, v.rotationDegrees, v.sizeBytes, v.videoCodec, v.videoBitrateBps,
                    v.frameRateFps, v.hasAudio, v.isHdr);
        } else {
            super.writeValue(stream, value);
        }
    }

    /**
     * Writes the tag byte and then the fields as one list, which readValueOfType reads back with a
     * single readValue.
     */
    private void writeFields(ByteArrayOutputStream stream, int type, Object... fields) {
        stream.write(type);
        writeValue(stream, Arrays.asList(fields));
    }
}
