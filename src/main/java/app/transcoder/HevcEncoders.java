/*
 * Turns MediaCodecInfo entries into EncoderInfo values and tells whether any of them is
 * hardware-accelerated. A fixed list of name prefixes serves to spot software encoders below API
 * 29.
 */
package app.transcoder;

import androidx.media3.transformer.EncoderUtil;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.media.MediaCodecInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

abstract public class HevcEncoders {
    /** Name prefixes of software encoders. */
    public static final List<String> excludedPrefixes;

    /**
     * Returns true at the first hardware entry and false for an empty list; each element is cast
     * to EncoderInfo, so any other element type throws ClassCastException.
     */
    public static final boolean hasHardwareEncoder(ArrayList encoders) {
        if (!encoders.isEmpty()) {
            for (Object encoder : encoders) {
                if (((EncoderInfo)encoder).isHardwareAccelerated)
                    return true;
            }
        }
        return false;
    }

    public static final EncoderInfo toEncoderInfo(MediaCodecInfo mediaCodecInfo) {
        boolean hardwareAccelerated;
        // From API 29 the flag comes from e1.M_2.h with the HEVC MIME type, and the prefix list is
        // not consulted.
        if (Build.VERSION.SDK_INT >= 29) {
            hardwareAccelerated = EncoderUtil.isHardwareAccelerated(mediaCodecInfo, "video/hevc");
        } else {
            String name = mediaCodecInfo.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            List<String> list = HevcEncoders.excludedPrefixes;

            // Below API 29 an encoder counts as hardware when no software prefix matches its name.
            boolean noSoftwarePrefix = list == null || list.isEmpty() || list.stream().allMatch(str -> {

                return !StringsKt.startsWith(name, str, false);

            });

            hardwareAccelerated = noSoftwarePrefix;
        }
        String name2 = mediaCodecInfo.getName();
        Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
        return new EncoderInfo(name2, hardwareAccelerated);
    }

    static {
        String[] strArr = new String[]{"c2.android.", "OMX.google.", "c2.sw", "OMX.SEC"};
        excludedPrefixes = ArraysKt.asList(strArr);
    }
}
