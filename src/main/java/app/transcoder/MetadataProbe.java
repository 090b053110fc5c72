package app.transcoder;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import values.Values;

import java.io.File;

public final class MetadataProbe extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File $sourceFile;

    public MetadataProbe(File file, Continuation continuation) {
        super(2, continuation);
        this.$sourceFile = file;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((MetadataProbe) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MetadataProbe(this.$sourceFile, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Values.throwOnFailure(obj);
            Integer none = null;
            // This check runs before any retriever is made, so older devices return null without
            // touching the file.
            if (Build.VERSION.SDK_INT < 30) {
                return null;
            }
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(this.$sourceFile.getPath());
                // 36 is METADATA_KEY_COLOR_TRANSFER
                String metadata = mediaMetadataRetriever.extractMetadata(36);
                return metadata != null ? StringsKt.toIntOrNull(metadata) : none;
            } catch (Exception unused) {
                return null;
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (Throwable th) {
            // Any Throwable, including one from release in the finally block, is rethrown
            // unchanged. sneakyThrow never returns, so this throw is never reached and only lets
            // the method end without a return value.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception (such as one from release()) without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
