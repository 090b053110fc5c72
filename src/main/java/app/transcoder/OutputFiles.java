/*
 * Where the plugin writes: its output folder in the cache, random ids for file names, and the File
 * for a path that Dart gives.
 */
package app.transcoder;

import android.content.Context;

import java.io.File;
import java.security.SecureRandom;

public final class OutputFiles {
    public static final SecureRandom random = new SecureRandom();

    public static File outputDirectory(Context context) {
        File directory = new File(context.getCacheDir(), "compress_video");
        directory.mkdirs();
        return directory;
    }

    // Sixteen hex digits from the shared random source.
    public static String randomId() {
        return String.format("%016x", random.nextLong());
    }

    // A path Dart gives for an output: its folder is created, and a blank path is refused.
    public static File toFile(String path) {
        if (path.trim().isEmpty()) {
            throw new CompressException("invalid_argument", "Output path is empty", null);
        }
        File file = new File(path).getAbsoluteFile();
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return file;
    }
}
