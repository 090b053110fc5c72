/*
 * Writes go to a temporary sibling of their target first and are then moved over it, so a reader
 * never sees a half-written file.
 */
package app.transcoder;

import java.io.File;

public final class TempFiles {
    public static File tempFileFor(File destination) {
        File parent = destination.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new CompressException("io", "Could not create the output folder", parent.getPath());
        }
        return new File(parent, destination.getName() + ".tmp-" + OutputFiles.randomId());
    }

    public static void moveOver(File tempFile, File destination) {
        if (!tempFile.renameTo(destination)) {
            destination.delete();
            if (!tempFile.renameTo(destination)) {
                throw new CompressException("io", "Could not move the file into place", destination.getPath());
            }
        }
    }
}
