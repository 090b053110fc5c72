/*
 * Holds the outcome of one compression run as an immutable value: the output path, input and
 * output byte counts, width, height and duration, the video and audio codec strings, five boolean
 * flags, and elapsed time. Only the path and the two codec strings are objects; every other field
 * is a primitive. equals and hashCode cover all fourteen fields in declaration order, and toString
 * prints each one.
 */
package app.transcoder;

import values.Values;

public final class CompressResult {
    public final String outputPath;
    public final long inputBytes;
    public final long outputBytes;
    public final long widthPx;
    public final long heightPx;
    public final long durationMs;
    public final String videoCodec;
    public final String audioCodec;
    /**
     * These are five independent booleans. The constructor stores any combination it is given and
     * checks nothing between them.
     */
    public final boolean transmuxed;
    public final boolean usedOriginal;
    public final boolean toneMapped;
    public final boolean hevcFallback;
    public final boolean audioReencoded;
    public final long elapsedMs;

    public CompressResult(String outputPath, long inputBytes, long outputBytes, long widthPx, long heightPx, long durationMs, String videoCodec, String audioCodec, boolean transmuxed, boolean usedOriginal, boolean toneMapped, boolean hevcFallback, boolean audioReencoded, long elapsedMs) {
        this.outputPath = outputPath;
        this.inputBytes = inputBytes;
        this.outputBytes = outputBytes;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.durationMs = durationMs;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.transmuxed = transmuxed;
        this.usedOriginal = usedOriginal;
        this.toneMapped = toneMapped;
        this.hevcFallback = hevcFallback;
        this.audioReencoded = audioReencoded;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public final boolean equals(Object other) {
        // A null or an object of a different class is unequal. Identity is tested only after that,
        // which gives the same result.
        if (other == null || !other.getClass().equals(CompressResult.class)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        CompressResult compressResult = (CompressResult) other;
        if (!Values.equal(this.outputPath, compressResult.outputPath) || !Values.equal(this.inputBytes, compressResult.inputBytes) || !Values.equal(this.outputBytes, compressResult.outputBytes) || !Values.equal(this.widthPx, compressResult.widthPx) || !Values.equal(this.heightPx, compressResult.heightPx) || !Values.equal(this.durationMs, compressResult.durationMs) || !Values.equal(this.videoCodec, compressResult.videoCodec) || !Values.equal(this.audioCodec, compressResult.audioCodec) || !Values.equal(this.transmuxed, compressResult.transmuxed) || !Values.equal(this.usedOriginal, compressResult.usedOriginal) || !Values.equal(this.toneMapped, compressResult.toneMapped) || !Values.equal(this.hevcFallback, compressResult.hevcFallback) || !Values.equal(this.audioReencoded, compressResult.audioReencoded) || !Values.equal(this.elapsedMs, compressResult.elapsedMs)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds as result = (fieldHash + result) * 31, starting from the class hash times 31, and
        // adds elapsedMs last without a multiply. With class hash S, outputPath hash p and
        // inputBytes hash b, the value after two fields is ((p + 31S) * 31 + b) * 31.
        int result = CompressResult.class.hashCode() * 31;
        result = (Values.hash(this.outputPath) + result) * 31;
        result = (Values.hash(this.inputBytes) + result) * 31;
        result = (Values.hash(this.outputBytes) + result) * 31;
        result = (Values.hash(this.widthPx) + result) * 31;
        result = (Values.hash(this.heightPx) + result) * 31;
        result = (Values.hash(this.durationMs) + result) * 31;
        result = (Values.hash(this.videoCodec) + result) * 31;
        result = (Values.hash(this.audioCodec) + result) * 31;
        result = (Values.hash(this.transmuxed) + result) * 31;
        result = (Values.hash(this.usedOriginal) + result) * 31;
        result = (Values.hash(this.toneMapped) + result) * 31;
        result = (Values.hash(this.hevcFallback) + result) * 31;
        result = (Values.hash(this.audioReencoded) + result) * 31;
        return Values.hash(this.elapsedMs) + result;
    }

    @Override
    public final String toString() {
        // Logs show the label CompressResultMessage, not the class name.
        return "CompressResultMessage(outputPath=" + this.outputPath + ", inputBytes=" + this.inputBytes + ", outputBytes=" + this.outputBytes + ", widthPx=" + this.widthPx + ", heightPx=" + this.heightPx + ", durationMs=" + this.durationMs + ", videoCodec=" + this.videoCodec + ", audioCodec=" + this.audioCodec + ", transmuxed=" + this.transmuxed + ", usedOriginal=" + this.usedOriginal + ", toneMapped=" + this.toneMapped + ", hevcFallback=" + this.hevcFallback + ", audioReencoded=" + this.audioReencoded + ", elapsedMs=" + this.elapsedMs + ")";
    }
}
