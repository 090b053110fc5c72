/*
 * Copies source into destination by writing a temporary file first and then passing it to
 * TempFiles.moveOver, turning ordinary exceptions into CompressException. f builds a fresh
 * instance through h and runs j at once, so each run uses its own copy of the two file fields.
 */
package app.transcoder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class CopyFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File destination;
    public final File source;

    public CopyFileCoroutine(File destination, File source, Continuation completion) {
        super(2, completion);
        this.destination = destination;
        this.source = source;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CopyFileCoroutine)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new CopyFileCoroutine(this.destination, this.source, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            File destination = this.destination;
            // This call sits outside the inner try, so an exception from tempFileFor propagates as
            // is, without deletion or wrapping.
            File tempFile = TempFiles.tempFileFor(destination);
            try {
                FileInputStream fis = new FileInputStream(this.source);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    try {
                        ByteStreamsKt.copyTo(fis, fileOutputStream, 8192);
                    } catch (Throwable copyError) {
                        CloseableKt.closeFinally(fileOutputStream, copyError);
                        throw copyError;
                    }
                    // Both streams are closed before moveOver runs, so nothing is still writing to
                    // tempFile when it is handed over.
                    fileOutputStream.close();
                } catch (Throwable writeError) {
                    CloseableKt.closeFinally(fis, writeError);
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
            return Unit.INSTANCE;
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
