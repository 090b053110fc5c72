/*
 * What the probe learns about one media file: its MediaInfoMessage, the codec of its first audio
 * track, that track's channel count and the video's colour transfer, each null when unknown.
 */
package app.transcoder;

public final class SourceInfo {
    public final MediaInfoMessage info;
    public final String audioCodec;
    public final Integer audioChannels;
    public final Integer colorTransfer;

    public SourceInfo(MediaInfoMessage info, String audioCodec, Integer audioChannels, Integer colorTransfer) {
        this.info = info;
        this.audioCodec = audioCodec;
        this.audioChannels = audioChannels;
        this.colorTransfer = colorTransfer;
    }
}
