/*
 * Start driver and tests only, not app code: reads a real MP4 file with Media3's Mp4Extractor
 * into its track formats and samples, so that the Robolectric shadows of MediaExtractor and
 * MediaMetadataRetriever answer from the file itself.
 */
package driver;

import android.media.MediaFormat;

import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.MediaFormatUtil;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.mp4.Mp4Extractor;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the whole file into memory up front: once sniff accepts it, Mp4Extractor.read is called
 * until it returns neither continue nor seek, and each seek request restarts input at the asked
 * position. Every track appends its sample bytes to its own data buffer, and sampleMetadata
 * records each sample's start as the bytes written minus offset and size; with 1000 bytes written,
 * size 200 and offset 0, the sample starts at 800.
 */
public final class RealMedia {
    // One track: its format and its samples as {timeUs, flags, offset, size} into data.
    public static final class Track implements TrackOutput {
        public Format format;
        public final List<long[]> samples = new ArrayList<>();
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();

        @Override
        public void format(Format format) {
            this.format = format;
        }

        @Override
        public int sampleData(DataReader input, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException {
            byte[] bytes = new byte[length];
            int read = input.read(bytes, 0, length);
            if (read == C.RESULT_END_OF_INPUT) {
                if (allowEndOfInput) {
                    return read;
                }
                throw new EOFException();
            }
            data.write(bytes, 0, read);
            return read;
        }

        @Override
        public void sampleData(ParsableByteArray input, int length, int sampleDataPart) {
            byte[] bytes = new byte[length];
            input.readBytes(bytes, 0, length);
            data.write(bytes, 0, length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
            samples.add(new long[] {timeUs, flags, data.size() - offset - size, size});
        }

        public boolean isVideo() {
            return MimeTypes.isVideo(format.sampleMimeType);
        }
    }

    public final List<Track> tracks = new ArrayList<>();
    public final long fileBytes;
    public long durationUs = C.TIME_UNSET;

    private RealMedia(long fileBytes) {
        this.fileBytes = fileBytes;
    }

    public static RealMedia read(String path) throws IOException {
        RealMedia media = new RealMedia(new File(path).length());
        Extractor extractor = new Mp4Extractor();
        extractor.init(new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                Track track = new Track();
                media.tracks.add(track);
                return track;
            }

            @Override
            public void endTracks() {
            }

            @Override
            public void seekMap(SeekMap seekMap) {
                media.durationUs = seekMap.getDurationUs();
            }
        });
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            DataReader reader = (buffer, offset, length) -> {
                int read = file.read(buffer, offset, length);
                return read < 0 ? C.RESULT_END_OF_INPUT : read;
            };
            // Android's classes refuse a file with no readable container: so does RealMedia.
            if (!extractor.sniff(new DefaultExtractorInput(reader, 0, file.length()))) {
                throw new IOException("No readable container in " + path);
            }
            PositionHolder position = new PositionHolder();
            long start = 0;
            int result = Extractor.RESULT_SEEK;
            while (result == Extractor.RESULT_SEEK) {
                file.seek(start);
                DefaultExtractorInput input = new DefaultExtractorInput(reader, start, file.length());
                do {
                    result = extractor.read(input, position);
                } while (result == Extractor.RESULT_CONTINUE);
                start = position.position;
            }
        }
        return media;
    }

    public MediaFormat mediaFormat(int index) {
        MediaFormat format = MediaFormatUtil.createMediaFormatFromFormat(tracks.get(index).format);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        return format;
    }

    public Track video() {
        for (Track track : tracks) {
            if (track.isVideo()) {
                return track;
            }
        }
        return null;
    }

    public byte[] sample(Track track, int index) {
        long[] sample = track.samples.get(index);
        byte[] bytes = new byte[(int) sample[3]];
        System.arraycopy(track.data.toByteArray(), (int) sample[2], bytes, 0, bytes.length);
        return bytes;
    }
}
