/*
 * Carries the options for one compression run as an immutable value. Optional overrides are held
 * as nullable boxed numbers, while the preset values and maxFps are held as primitives. It also
 * holds an audio mode and audio settings, a trim window, the output path, codec and HDR mode
 * strings, and foreground service options. equals and hashCode cover all fifteen fields through
 * the Values helpers, so two requests match only when every field does. toString prints every
 * field.
 */
package app.transcoder;

import values.Values;

public final class CompressRequest {
    /**
     * The first three fields are boxed and can hold null. The preset fields that follow are
     * primitives and always hold a value.
     */
    public final Long maxLongSidePx;
    public final Long videoBitrateBps;
    public final Double targetSizeMb;
    public final long presetMaxLongSidePx;
    public final long presetVideoBitrateBps;
    public final long maxFps;
    public final ProcessingMode audioMode;
    public final Long audioBitrateBps;
    public final Long audioChannels;
    public final Long trimStartMs;
    public final Long trimEndMs;
    public final String outputPath;
    public final String videoCodec;
    public final String hdrMode;
    public final ForegroundServiceOptions androidForegroundService;

    public CompressRequest(Long maxLongSidePx, Long videoBitrateBps, Double targetSizeMb, long presetMaxLongSidePx, long presetVideoBitrateBps, long maxFps, ProcessingMode audioMode, Long audioBitrateBps, Long audioChannels, Long trimStartMs, Long trimEndMs, String outputPath, String videoCodec, String hdrMode, ForegroundServiceOptions androidForegroundService) {
        this.maxLongSidePx = maxLongSidePx;
        this.videoBitrateBps = videoBitrateBps;
        this.targetSizeMb = targetSizeMb;
        this.presetMaxLongSidePx = presetMaxLongSidePx;
        this.presetVideoBitrateBps = presetVideoBitrateBps;
        this.maxFps = maxFps;
        this.audioMode = audioMode;
        this.audioBitrateBps = audioBitrateBps;
        this.audioChannels = audioChannels;
        this.trimStartMs = trimStartMs;
        this.trimEndMs = trimEndMs;
        this.outputPath = outputPath;
        this.videoCodec = videoCodec;
        this.hdrMode = hdrMode;
        this.androidForegroundService = androidForegroundService;
    }

    @Override
    public final boolean equals(Object other) {
        // The exact-class test runs before the identity test; both orders give the same answer. A
        // null or an object of any other type is never equal.
        if (other == null || !other.getClass().equals(CompressRequest.class)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        CompressRequest compressRequest = (CompressRequest) other;
        if (!Values.equal(this.maxLongSidePx, compressRequest.maxLongSidePx) || !Values.equal(this.videoBitrateBps, compressRequest.videoBitrateBps) || !Values.equal(this.targetSizeMb, compressRequest.targetSizeMb) || !Values.equal(this.presetMaxLongSidePx, compressRequest.presetMaxLongSidePx) || !Values.equal(this.presetVideoBitrateBps, compressRequest.presetVideoBitrateBps) || !Values.equal(this.maxFps, compressRequest.maxFps) || !Values.equal(this.audioMode, compressRequest.audioMode) || !Values.equal(this.audioBitrateBps, compressRequest.audioBitrateBps) || !Values.equal(this.audioChannels, compressRequest.audioChannels) || !Values.equal(this.trimStartMs, compressRequest.trimStartMs) || !Values.equal(this.trimEndMs, compressRequest.trimEndMs) || !Values.equal(this.outputPath, compressRequest.outputPath) || !Values.equal(this.videoCodec, compressRequest.videoCodec) || !Values.equal(this.hdrMode, compressRequest.hdrMode) || !Values.equal(this.androidForegroundService, compressRequest.androidForegroundService)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts as the class hash times 31. For each field it adds that field's hash and
        // multiplies by 31, and the last field is added without the multiply. With class hash S
        // and first field hash h, the running value is (h + 31S) * 31. Overflow wraps, which does
        // no harm here because equal requests fold the same hashes in the same order.
        int result = CompressRequest.class.hashCode() * 31;
        result = (Values.hash(this.maxLongSidePx) + result) * 31;
        result = (Values.hash(this.videoBitrateBps) + result) * 31;
        result = (Values.hash(this.targetSizeMb) + result) * 31;
        result = (Values.hash(this.presetMaxLongSidePx) + result) * 31;
        result = (Values.hash(this.presetVideoBitrateBps) + result) * 31;
        result = (Values.hash(this.maxFps) + result) * 31;
        result = (Values.hash(this.audioMode) + result) * 31;
        result = (Values.hash(this.audioBitrateBps) + result) * 31;
        result = (Values.hash(this.audioChannels) + result) * 31;
        result = (Values.hash(this.trimStartMs) + result) * 31;
        result = (Values.hash(this.trimEndMs) + result) * 31;
        result = (Values.hash(this.outputPath) + result) * 31;
        result = (Values.hash(this.videoCodec) + result) * 31;
        result = (Values.hash(this.hdrMode) + result) * 31;
        return Values.hash(this.androidForegroundService) + result;
    }

    @Override
    public final String toString() {
        // The output is labelled CompressRequestMessage rather than with the class name, so
        // searches in logs must use that label.
        return "CompressRequestMessage(maxLongSidePx=" + this.maxLongSidePx + ", videoBitrateBps=" + this.videoBitrateBps + ", targetSizeMb=" + this.targetSizeMb + ", presetMaxLongSidePx=" + this.presetMaxLongSidePx + ", presetVideoBitrateBps=" + this.presetVideoBitrateBps + ", maxFps=" + this.maxFps + ", audioMode=" + this.audioMode + ", audioBitrateBps=" + this.audioBitrateBps + ", audioChannels=" + this.audioChannels + ", trimStartMs=" + this.trimStartMs + ", trimEndMs=" + this.trimEndMs + ", outputPath=" + this.outputPath + ", videoCodec=" + this.videoCodec + ", hdrMode=" + this.hdrMode + ", androidForegroundService=" + this.androidForegroundService + ")";
    }
}
