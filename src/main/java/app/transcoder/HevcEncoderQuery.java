/*
 * Answers whether any encoder that e1.M_2.e reports for the HEVC MIME type is
 * hardware-accelerated, mapping each entry to an EncoderInfo and returning a boxed Boolean.
 */
package app.transcoder;

import androidx.media3.transformer.EncoderUtil;
import com.google.common.collect.ImmutableList;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import android.media.MediaCodecInfo;

import java.util.ArrayList;
import java.util.List;

public final class HevcEncoderQuery extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HevcEncoderQuery) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Always builds the copy with arity 2, whatever arity the original was constructed with.
        return new HevcEncoderQuery(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);

        List<String> list = HevcEncoders.excludedPrefixes;
        ImmutableList codecInfos = EncoderUtil.getSupportedEncoders("video/hevc");
        Intrinsics.checkNotNullExpressionValue(codecInfos, "getSupportedEncoders(...)");

        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(codecInfos, 10));

        int size = codecInfos.size();
        int index = 0;

        // Walks the list by index using its size and get; with no encoders the list stays empty
        // and the result is false.
        while(index < size) {
            Object o2 = codecInfos.get(index);

            index++;
            MediaCodecInfo mediaCodecInfo = (MediaCodecInfo) o2;
            List excludedPrefixes = HevcEncoders.excludedPrefixes;
            Intrinsics.checkNotNull(mediaCodecInfo);

            arrayList.add(HevcEncoders.toEncoderInfo(mediaCodecInfo));
        }

        return HevcEncoders.hasHardwareEncoder(arrayList);
    }

    public HevcEncoderQuery(int arity, Continuation completion) {
        super(arity, completion);
    }
}
