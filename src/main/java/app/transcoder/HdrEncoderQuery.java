/*
 * Answers whether any HEVC encoder that e1.M_2.f lists for the color settings built from profile
 * is hardware-accelerated, and j returns the answer as a boxed Boolean. h copies profile into the
 * new instance, so a query started through f keeps the requested profile.
 */
package app.transcoder;

import androidx.media3.common.C;
import androidx.media3.common.ColorInfo;
import androidx.media3.transformer.EncoderUtil;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import com.google.common.collect.ImmutableList;

import android.media.MediaCodecInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class HdrEncoderQuery extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int profile;

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((HdrEncoderQuery)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    public HdrEncoderQuery(int profile, Continuation completion) {
        super(2, completion);
        this.profile = profile;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new HdrEncoderQuery(profile, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Every constructor argument except profile is fixed, so only profile varies between
        // queries.
        ColorInfo colorInfo = new ColorInfo.Builder().setColorSpace(C.COLOR_SPACE_BT2020).setColorRange(C.COLOR_RANGE_LIMITED).setColorTransfer(this.profile).build();
        List prefixes = HevcEncoders.excludedPrefixes;
        ImmutableList codecInfos = EncoderUtil.getSupportedEncodersForHdrEditing("video/hevc", colorInfo);
        Intrinsics.checkNotNullExpressionValue(codecInfos, "getSupportedEncodersForHdrEditing(...)");
        Iterable codecInfoIterable = (Iterable)codecInfos;
        Collection encoders = new ArrayList(CollectionsKt.collectionSizeOrDefault(codecInfoIterable, 10));
        Iterator iterator = codecInfoIterable.iterator();

        // Each MediaCodecInfo is converted by HevcEncoders.toEncoderInfo, the same test used
        // elsewhere; an empty codec list yields false.
        while(iterator.hasNext()) {
            Object item = iterator.next();
            MediaCodecInfo info = (MediaCodecInfo)item;
            EncoderInfo encoderInfo = HevcEncoders.toEncoderInfo(info);
            encoders.add(encoderInfo);
        }

        return HevcEncoders.hasHardwareEncoder((ArrayList)encoders);
    }
}
