/*
 * Answers whether any encoder that e1.M_2.e reports for the HEVC MIME type is
 * hardware-accelerated, mapping each entry to an EncoderInfo and returning a boxed Boolean.
 */
package app.transcoder;

import android.media.MediaCodecInfo;

import java.util.ArrayList;
import java.util.List;

public final class HevcEncoderQuery extends x2.h_2 implements C2.p_2 {
    @Override
    public final Object f(Object obj, Object obj2) {
        return ((HevcEncoderQuery) h((K2.v) obj, (v2.c_2) obj2)).j(s2.g_2.a);
    }

    @Override
    public final v2.c_2 h(Object obj, v2.c_2 completion) {
        // Always builds the copy with arity 2, whatever arity the original was constructed with.
        return new HevcEncoderQuery(2, completion);
    }

    @Override
    public final Object j(Object obj) {
        a1.I.b0(obj);

        List<String> list = HevcEncoders.excludedPrefixes;
        C1.T_2 codecInfos = e1.M_2.e("video/hevc");
        D2.h_2.d(codecInfos, "getSupportedEncoders(...)");

        ArrayList arrayList = new ArrayList(t2.g_2.e0(codecInfos));

        int size = codecInfos.size();
        int index = 0;

        // Walks the list by index using its size and get; with no encoders the list stays empty
        // and the result is false.
        while(index < size) {
            Object o2 = codecInfos.get(index);

            index++;
            MediaCodecInfo mediaCodecInfo = (MediaCodecInfo) o2;
            List excludedPrefixes = HevcEncoders.excludedPrefixes;
            D2.h_2.b(mediaCodecInfo);

            arrayList.add(HevcEncoders.toEncoderInfo(mediaCodecInfo));
        }

        return HevcEncoders.hasHardwareEncoder(arrayList);
    }

    public HevcEncoderQuery(int arity, v2.c_2 completion) {
        super(arity, completion);
    }
}
