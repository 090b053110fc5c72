/*
 * Answers whether any HEVC encoder that e1.M_2.f lists for the color settings built from profile
 * is hardware-accelerated, and j returns the answer as a boxed Boolean. h copies profile into the
 * new instance, so a query started through f keeps the requested profile.
 */
package app.transcoder;

import C1.r0_2;

import android.media.MediaCodecInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class HdrEncoderQuery extends x2.h_2 implements C2.p_2 {
    public final int profile;

    @Override
    public final Object f(Object scope, Object completion) {
        return ((HdrEncoderQuery)this.h((K2.v)scope, (v2.c_2)completion)).j(s2.g_2.a);
    }

    public HdrEncoderQuery(int profile, v2.c_2 completion) {
        super(2, completion);
        this.profile = profile;
    }

    @Override
    public final v2.c_2 h(Object scope, v2.c_2 completion) {
        return new HdrEncoderQuery(profile, completion);
    }

    @Override
    public final Object j(Object result) {
        a1.I.b0(result);
        // Every constructor argument except profile is fixed, so only profile varies between
        // queries.
        M.i_2 colorInfo = new M.i_2(6, 2, this.profile, null, -1, -1);
        List prefixes = HevcEncoders.excludedPrefixes;
        r0_2 codecInfos = e1.M_2.f("video/hevc", colorInfo);
        D2.h_2.d(codecInfos, "getSupportedEncodersForHdrEditing(...)");
        Iterable codecInfoIterable = (Iterable)codecInfos;
        Collection encoders = (Collection)(new ArrayList(t2.g_2.e0(codecInfoIterable)));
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
