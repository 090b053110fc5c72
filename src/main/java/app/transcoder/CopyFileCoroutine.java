/*
 * Copies source into destination by writing a temporary file first and then passing it to
 * TempFiles.moveOver, turning ordinary exceptions into CompressException. f builds a fresh
 * instance through h and runs j at once, so each run uses its own copy of the two file fields.
 */
package app.transcoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class CopyFileCoroutine extends x2.h_2 implements C2.p_2 {
    public final File destination;
    public final File source;

    public CopyFileCoroutine(File destination, File source, v2.c_2 completion) {
        super(2, completion);
        this.destination = destination;
        this.source = source;
    }

    @Override
    public final Object f(Object scope, Object completion) {
        return ((CopyFileCoroutine)this.h((K2.v)scope, (v2.c_2)completion)).j(s2.g_2.a);
    }

    @Override
    public final v2.c_2 h(Object scope, v2.c_2 completion) {
        return new CopyFileCoroutine(this.destination, this.source, completion);
    }

    @Override
    public final Object j(Object obj) {
        try {
            a1.I.b0(obj);
            File destination = this.destination;
            // This call sits outside the inner try, so an exception from tempFileFor propagates as
            // is, without deletion or wrapping.
            File tempFile = TempFiles.tempFileFor(destination);
            try {
                FileInputStream fis = new FileInputStream(this.source);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    try {
                        N.i_2.J(fis, fileOutputStream);
                    } catch (Throwable copyError) {
                        a.a_2.g(fileOutputStream, copyError);
                        throw copyError;
                    }
                    // Both streams are closed before moveOver runs, so nothing is still writing to
                    // tempFile when it is handed over.
                    fileOutputStream.close();
                } catch (Throwable writeError) {
                    a.a_2.g(fis, writeError);
                    throw writeError;
                }
                fis.close();
                TempFiles.moveOver(tempFile, destination);
            } catch (Throwable throwable) {
                // A CompressException keeps its own details. Any other Exception becomes a
                // CompressException with code "io" and the original message. In both cases
                // tempFile is deleted first.
                if (throwable instanceof CompressException) {
                    tempFile.delete();
                    throw throwable;
                }
                if (throwable instanceof Exception) {
                    tempFile.delete();
                    throw new CompressException("io", "Failed to copy the original file", throwable.getMessage());
                }
                // A Throwable that is not an Exception, such as an Error, is rethrown without
                // deleting tempFile.
                throw throwable;
            }
            return s2.g_2.a;
        } catch (Throwable undeclared) {
            // Every failure leaves j here with its type unchanged, because sneakyThrow rethrows it
            // as is.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
