/*
 * The core of the compress_video plugin. runTranscode probes a file (size, duration, dimensions,
 * rotation, bitrate, codec, frame rate, audio and HDR) on the IO dispatcher; computeOutputSpec
 * plans a request against that probe; checkHevcKeepHdr asks which HEVC encoders exist for video
 * that is re-encoded; runCompression copies the original or runs a Media3 Transformer export (the
 * audio remixed to the asked channel count when it differs from the source's) with progress every
 * 250 ms on the main looper, registered in JobRegistry so that cancel can stop it; finishExport
 * and probeFile report full progress and read the written file back. Each suspending method keeps
 * its state in its continuation class and re-enters with placeholder arguments.
 */
package app.transcode;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.Effect;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.ChannelMixingAudioProcessor;
import androidx.media3.common.audio.ChannelMixingMatrix;
import androidx.media3.effect.FrameDropEffect;
import androidx.media3.effect.Presentation;
import androidx.media3.transformer.AudioEncoderSettings;
import androidx.media3.transformer.Composition;
import androidx.media3.transformer.DefaultEncoderFactory;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.EditedMediaItemSequence;
import androidx.media3.transformer.Effects;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.Transformer;
import androidx.media3.transformer.VideoEncoderSettings;

import app.transcoder.Cancelled;
import app.transcoder.ChannelCountReader;
import app.transcoder.CompressException;
import app.transcoder.CompressRequest;
import app.transcoder.CompressResult;
import app.transcoder.CompressRunContinuation;
import app.transcoder.CompressSession;
import app.transcoder.CopyFileCoroutine;
import app.transcoder.ExportContinuation;
import app.transcoder.ExportFinalizeContinuation;
import app.transcoder.ExportStepContinuation;
import app.transcoder.Failure;
import app.transcoder.HdrEncoderQuery;
import app.transcoder.HevcEncoderQuery;
import app.transcoder.HevcOutputDecision;
import app.transcoder.JobRegistry;
import app.transcoder.MediaInfoMessage;
import app.transcoder.MetadataProbe;
import app.transcoder.MimeTypeReader;
import app.transcoder.Plan;
import app.transcoder.ProbeContinuation;
import app.transcoder.ProcessingMode;
import app.transcoder.ProgressTicker;
import app.transcoder.ReportFullProgressAltLambda;
import app.transcoder.ReportFullProgressLambda;
import app.transcoder.ResolverContinuation;
import app.transcoder.SourceInfo;
import app.transcoder.Success;
import app.transcoder.TransformResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Runs one compression job for jobId: probe, plan, then either a copy of the original or a Media3
 * export, then a readback of the output. context builds the encoder factory and the Transformer.
 * jobId keys the session in JobRegistry.activeJobs and is the details of the cancelled error.
 */
public final class MediaCompressionHandler {
    public final Context context;
    public final String jobId;
    // The main-looper Handler that progress ticks are posted on, made on first use.
    public final Lazy state = LazyKt.lazy(() -> new Handler(Looper.getMainLooper()));

    public MediaCompressionHandler(Context context, String jobId) {
        this.context = context;
        this.jobId = jobId;
    }

    // "audio/mp4a-latm" is reported as "aac", any other audio mime as the part after "audio/".
    public static String toAacCodec(MediaCompressionHandler handler, String mime) {
        // For example "audio/opus" becomes "opus".
        return MimeTypes.AUDIO_AAC.equals(mime) ? "aac" : mime.substring("audio/".length());
    }

    // Probes inputFile (or the file at inputPath) on the IO dispatcher and returns its SourceInfo.
    public static Object runTranscode(String inputPath, File inputFile, CoroutineScope pipeline, MediaCompressionHandler resolver,
            Object unusedA, Object unusedB, Object unusedC, Object unusedD, int flags, Continuation completion) {
        // A completion that comes back with the sign bit set is this method being resumed, so the
        // bit is cleared to get the stored state. Any other completion gets a fresh continuation,
        // which makes state 0 the first call.
        ProbeContinuation c;
        if (completion instanceof ProbeContinuation && (((ProbeContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            c = (ProbeContinuation) completion;
            c.state -= Integer.MIN_VALUE;
        } else {
            c = new ProbeContinuation(completion);
        }
        Object result = c.suspendResult;
        // State 0 checks the input and starts the probe. State 1 is the resume after withContext,
        // and its result is the SourceInfo.
        switch (c.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                // The File argument wins over the path. isFile is false for both directories and
                // missing paths, so either one fails as not_found with the path as details.
                File file = inputFile != null ? inputFile : new File(inputPath);
                if (!file.isFile()) {
                    throw new CompressException("not_found", "Input file not found", inputPath);
                }
                c.inputPath = inputPath;
                c.inputFile = file;
                c.state = 1;
                Function2<Object, Object, Object> probe = (scope, k) -> probe(file, resolver, (CoroutineScope) scope, (Continuation) k);
                // The probe runs on the IO dispatcher because the retriever and extractor read the
                // file synchronously. The result is returned whether or not the call suspended.
                result = BuildersKt.withContext(Dispatchers.getIO(), probe, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                return result;
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /**
     * Gets the colour transfer, audio codec and channel count from the helper blocks. It then
     * reads the container metadata and the track formats itself and packs all of it into a
     * MediaInfoMessage inside a SourceInfo.
     */
    private static SourceInfo probe(File file, MediaCompressionHandler resolver, CoroutineScope scope, Continuation k) {
        Integer colorTransfer = (Integer) new MetadataProbe(file, null).invoke(scope, k);
        String audioCodec = (String) new MimeTypeReader(file, resolver, null).invoke(scope, k);
        Integer audioChannels = (Integer) new ChannelCountReader(file, null).invoke(scope, k);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long durationMs, widthPx, heightPx, rotationDegrees;
        Long bitrate;
        try {
            retriever.setDataSource(file.getPath());
            // A missing duration, width, height or rotation reads as 0, and a missing bitrate
            // reads as null. A value that is not a number throws NumberFormatException, which is a
            // RuntimeException and becomes probe_failed.
            durationMs = metadataLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION, 0L);
            widthPx = metadataLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0L);
            heightPx = metadataLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0L);
            rotationDegrees = metadataLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, 0L);
            bitrate = metadataLong(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE, null);
        } catch (RuntimeException e) {
            throw new CompressException("probe_failed", "Cannot read the media file", e.getMessage());
        } finally {
            // Errors from release are swallowed, so they cannot replace the values read or the
            // probe_failed exception.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        String videoCodec = null;
        Double frameRateFps = null;
        boolean hasAudio = false;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getPath());
            // Only the first video track sets the codec and frame rate, while any audio track sets
            // hasAudio. A file with no video track keeps videoCodec and frameRateFps null.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && videoCodec == null) {
                    // H.264 and H.265 get short names. Other video types keep the part after
                    // "video/", so "video/av01" becomes "av01".
                    videoCodec = MimeTypes.VIDEO_H264.equals(mime) ? "h264" : MimeTypes.VIDEO_H265.equals(mime) ? "hevc" : mime.substring("video/".length());
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRateFps = format.getNumber(MediaFormat.KEY_FRAME_RATE).doubleValue();
                    }
                } else if (mime != null && mime.startsWith("audio/")) {
                    hasAudio = true;
                }
            }
        } catch (Exception e) {
            throw new CompressException("probe_failed", "Cannot read the media tracks", e.getMessage());
        } finally {
            // The extractor is released whether or not reading a track failed.
            extractor.release();
        }
        // Only the PQ (ST 2084) and HLG transfers count as HDR, and a null transfer counts as SDR.
        boolean isHdr = colorTransfer != null && (colorTransfer == MediaFormat.COLOR_TRANSFER_ST2084 || colorTransfer == MediaFormat.COLOR_TRANSFER_HLG);
        // The size is taken from file.length() at probe time.
        MediaInfoMessage info = new MediaInfoMessage(durationMs, widthPx, heightPx, rotationDegrees, file.length(), videoCodec, bitrate, frameRateFps, hasAudio, isHdr);
        return new SourceInfo(info, audioCodec, audioChannels, colorTransfer);
    }

    private static Long metadataLong(MediaMetadataRetriever retriever, int key, Long fallback) {
        String value = retriever.extractMetadata(key);
        return value != null ? Long.valueOf(value) : fallback;
    }

    // Plans request against source, probing file first when source is null.
    public final Object computeOutputSpec(File file, SourceInfo source, CompressRequest request, Continuation completion) {
        // This uses the same resume scheme as runTranscode: a set sign bit means the continuation
        // is coming back from the probe.
        CompressRunContinuation c;
        if (completion instanceof CompressRunContinuation && (((CompressRunContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (CompressRunContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new CompressRunContinuation(this, completion);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // When the source is known, the plan is computed at once and nothing suspends.
                if (source != null) {
                    return plan(source, request);
                }
                // file and request go into the continuation so that state 1 can still plan with
                // them after the probe resumes this method.
                c.L$0 = file;
                c.L$2 = request;
                c.label = 1;
                result = runTranscode(file.getPath(), file, null, this, null, null, null, null, 0, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            // Reached by falling through when the probe did not suspend, or on resume with the
            // probe's SourceInfo as the result.
            case 1:
                ResultKt.throwOnFailure(result);
                c.L$1 = (SourceInfo) result;
                return plan(c.L$1, c.L$2);
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /**
     * Turns the probe and the request into a target size, frame rate, bitrates and an output size
     * estimate. It also decides whether the video can be copied unchanged or the whole file
     * reused.
     */
    private static Plan plan(SourceInfo source, CompressRequest request) {
        MediaInfoMessage info = source.info;
        long startMs = request.trimStartMs != null ? request.trimStartMs : 0L;
        // A trim end past the file is clamped, so 90000 on a 60000 ms file gives 60000.
        long endMs = request.trimEndMs != null ? Math.min(request.trimEndMs, info.durationMs) : info.durationMs;
        // Negative starts and empty windows are rejected, so a trim of 5000..3000 fails. A source
        // whose duration reads 0 always fails here, which keeps the division by info.durationMs
        // below away from zero.
        if (startMs < 0 || endMs <= startMs) {
            throw new CompressException("bad_request", "The trim window is empty", startMs + ".." + endMs);
        }
        long durationMs = endMs - startMs;
        // An explicit long-side limit wins over the preset's, and a limit of 0 or less means no
        // limit.
        long maxLongSidePx = request.maxLongSidePx != null ? request.maxLongSidePx : request.presetMaxLongSidePx;
        long longSidePx = Math.max(info.widthPx, info.heightPx);
        // The scale only ever shrinks: it stays 1.0 when the long side already fits.
        double scale = maxLongSidePx > 0 && longSidePx > maxLongSidePx ? (double) maxLongSidePx / longSidePx : 1.0;
        // Encoders want even dimensions.
        int widthPx = (int) Math.round(info.widthPx * scale / 2) * 2;
        // For 1920x1080 with a 1280 limit the scale is 2/3. That gives a width of round(640)*2 =
        // 1280 and a height of round(360)*2 = 720. Halving before rounding forces each side to be
        // even.
        int heightPx = (int) Math.round(info.heightPx * scale / 2) * 2;
        // Without a probed rate, the source is taken to run at maxFps. Otherwise the rate is
        // rounded, so 29.97 counts as 30. The output then takes the lower of that and maxFps, e.g.
        // 24 when maxFps is 24.
        int sourceFps = info.frameRateFps != null ? (int) Math.round(info.frameRateFps) : (int) request.maxFps;
        int fps = (int) Math.min(sourceFps, request.maxFps);
        // Audio costs no bits when there is none or it is stripped. Otherwise it uses the
        // request's bitrate, or 128 kbps when none is given.
        long audioBitrateBps = !info.hasAudio || request.audioMode == ProcessingMode.STRIP ? 0L
                : request.audioBitrateBps != null ? request.audioBitrateBps : 128_000L;
        long videoBitrateBps = request.videoBitrateBps != null ? request.videoBitrateBps : request.presetVideoBitrateBps;
        if (request.targetSizeMb != null) {
            // A size target overrides any bitrate: megabytes become bits, divided by the window's
            // seconds, minus the audio. For 10 MB over 60000 ms with 128000 bps of audio, that is
            // about 1333333 - 128000 = 1205333 bps.
            videoBitrateBps = (long) (request.targetSizeMb * 8_000_000L * 1000L / durationMs) - audioBitrateBps;
            // A target too small to leave any video bits after the audio fails here rather than
            // producing a zero or negative bitrate.
            if (videoBitrateBps <= 0) {
                throw new CompressException("bad_request", "targetSizeMb is too small for this duration", String.valueOf(request.targetSizeMb));
            }
        }
        // Without a requested codec the output is H.264.
        String videoCodec = request.videoCodec != null ? request.videoCodec : "h264";
        // Audio counts as re-encoded when that is asked for or when a channel remix is needed.
        // Either case blocks transmuxing the video below.
        boolean reencodeAudio = request.audioMode == ProcessingMode.REENCODE || remixesAudio(info, source.audioChannels, request);
        // The video track is kept as it is when nothing about it would change.
        boolean wouldTransmux = scale == 1.0 && fps >= sourceFps && videoCodec.equals(info.videoCodec) && !info.isHdr
                && info.videoBitrateBps != null && info.videoBitrateBps <= videoBitrateBps && !reencodeAudio;
        // A trim that moves the start or cuts before the end rules out copying the whole file.
        boolean trimmed = startMs > 0 || endMs < info.durationMs;
        // The original is reused only when the video transmuxes, the window is untrimmed, and
        // stripping would not remove an existing audio track.
        boolean wouldUseOriginal = wouldTransmux && !trimmed && (request.audioMode != ProcessingMode.STRIP || !info.hasAudio);
        // The estimate is in bytes and has three cases. Reusing gives the original size.
        // Transmuxing gives a share of it by duration, so half the duration gives half the size.
        // Otherwise it is bits per second times milliseconds over 8000, so 1333333 bps over 60000
        // ms is about 10000000 bytes.
        long predictedOutputBytes = wouldUseOriginal ? info.sizeBytes
                : wouldTransmux ? info.sizeBytes * durationMs / info.durationMs
                : (videoBitrateBps + audioBitrateBps) * durationMs / 8000L;
        // A transmuxed plan carries the bitrate read from the source, not the requested one.
        return new Plan(widthPx, heightPx, fps, wouldTransmux ? info.videoBitrateBps : videoBitrateBps, audioBitrateBps, durationMs, predictedOutputBytes, wouldTransmux, wouldUseOriginal);
    }

    // The audio is remixed when the request asks for another channel count than the source's.
    private static boolean remixesAudio(MediaInfoMessage info, Integer sourceChannels, CompressRequest request) {
        // A remix needs a kept audio track and known counts on both sides, so a null request count
        // or an unread source count means no remix. For example, 6 source channels with 2
        // requested gives true.
        return info.hasAudio && request.audioMode != ProcessingMode.STRIP && request.audioChannels != null && sourceChannels != null
                && request.audioChannels != sourceChannels.longValue();
    }

    // Whether the output can be HEVC (with HDR kept when asked); if not, H.264 is the fallback.
    public final Object checkHevcKeepHdr(Integer colorTransfer, boolean keepHdr, boolean wantHevc, Continuation completion) {
        ResolverContinuation c;
        if (completion instanceof ResolverContinuation && (((ResolverContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (ResolverContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new ResolverContinuation(this, completion);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // When HEVC is not wanted, no encoder is queried and both flags are false.
                if (!wantHevc) {
                    return new HevcOutputDecision(false, false);
                }
                c.Z$0 = keepHdr;
                c.Z$1 = wantHevc;
                c.label = 1;
                // The query takes the colour transfer when HDR is to be kept and the transfer is
                // known. Otherwise HevcEncoderQuery is used.
                Function2 query = keepHdr && colorTransfer != null ? new HdrEncoderQuery(colorTransfer, null) : new HevcEncoderQuery(2, null);
                // The query runs on the IO dispatcher and yields a Boolean.
                result = BuildersKt.withContext(Dispatchers.getIO(), query, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                boolean available = (Boolean) result;
                // The two flags are the query result and its negation, so exactly one is set
                // whenever HEVC was wanted.
                return new HevcOutputDecision(available, !available);
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /**
     * Drives one job from plan to CompressResult. State 0 records the inputs and plans. State 1
     * then either copies the original, resuming in 2, or asks for the HEVC decision, resuming in
     * 3. State 3 builds and starts the export, whose awaited outcome comes back in 4, and state 5
     * takes the finished result. Each step returns COROUTINE_SUSPENDED when its callee suspends
     * and otherwise carries on through the helpers.
     */
    public final Object runCompression(String inputPath, File inputFile, SourceInfo source, CompressRequest request, File outputFile, Function2 progressCallback, Continuation completion) {
        ExportContinuation c;
        if (completion instanceof ExportContinuation && (((ExportContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            c = (ExportContinuation) completion;
            c.state -= Integer.MIN_VALUE;
        } else {
            c = new ExportContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object result = c.suspendResult;
        switch (c.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.inputPath = inputPath;
                c.inputFile = inputFile;
                // source is dereferenced here, so it must be non-null. computeOutputSpec below
                // therefore plans without probing.
                c.info = source.info;
                c.audioChannels = source.audioChannels;
                c.request = request;
                c.outputFile = outputFile;
                c.progressCallback = progressCallback;
                // durationMs holds the start time until the export ends.
                c.durationMs = SystemClock.elapsedRealtime();
                c.state = 1;
                result = computeOutputSpec(inputFile, source, request, c);
                if (result == suspended) {
                    return suspended;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                c.plan = (Plan) result;
                c.startMs = c.request.trimStartMs != null ? c.request.trimStartMs : 0L;
                // The end comes from the planned duration, which already holds the clamp: a trim
                // start of 5000 with a 10000 ms plan gives 15000.
                c.endMs = c.startMs + c.plan.outputDurationMs;
                c.useOriginal = c.plan.wouldUseOriginal;
                c.transmux = c.plan.wouldTransmux;
                // && binds tighter than ||, so a remix alone makes the audio re-encoded even when
                // the mode is not REENCODE.
                c.audioReencoded = c.info.hasAudio && c.request.audioMode == ProcessingMode.REENCODE || remixesAudio(c.info, c.audioChannels, c.request);
                // HDR is kept only for an HDR source with hdrMode "keep". An HDR source with any
                // other mode is tone-mapped later.
                c.keepHdr = c.info.isHdr && "keep".equals(c.request.hdrMode);
                if (c.useOriginal) {
                    c.state = 2;
                    // The copy runs on the IO dispatcher, and copied then finishes the job without
                    // any Transformer.
                    result = BuildersKt.withContext(Dispatchers.getIO(), new CopyFileCoroutine(c.outputFile, c.inputFile, null), c);
                    if (result == suspended) {
                        return suspended;
                    }
                    return copied(c);
                }
                // The colour transfer is read again only when HDR is to be kept. Otherwise it is
                // null, which sends checkHevcKeepHdr to the plain HEVC query.
                Integer colorTransfer = c.keepHdr ? (Integer) new MetadataProbe(c.inputFile, null).invoke(null, c) : null;
                c.state = 3;
                // A transmuxed video keeps the source's type: no encoder is asked for.
                result = checkHevcKeepHdr(colorTransfer, c.keepHdr, !c.transmux && "hevc".equals(c.request.videoCodec), c);
                if (result == suspended) {
                    return suspended;
                }
                return startExport(c, result);
            // Each resume point re-enters the helper that follows the step which suspended.
            case 2:
                ResultKt.throwOnFailure(result);
                return copied(c);
            case 3:
                ResultKt.throwOnFailure(result);
                return startExport(c, result);
            case 4:
                ResultKt.throwOnFailure(result);
                return endExport(c, result);
            case 5:
                ResultKt.throwOnFailure(result);
                return complete(c, result);
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    // The original was copied: report it as the output.
    private Object copied(ExportContinuation c) {
        // Elapsed time is measured from the start time kept in durationMs. usedOriginal set to
        // true, with the re-encode and transmux flags false, marks the result as the copy.
        c.state = 5;
        Object result = finishExport(null, c.outputFile, SystemClock.elapsedRealtime() - c.durationMs, c.progressCallback, c.startMs, c.endMs, false, false, true, c);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : complete(c, result);
    }

    // Builds the composition and the Transformer, registers the session and awaits the export.
    private Object startExport(ExportContinuation c, Object decision) {
        HevcOutputDecision hevc = (HevcOutputDecision) decision;
        Plan plan = c.plan;
        c.hevcFallback = hevc.hevcFallback;
        // The reported codec is the source's name when transmuxing, and otherwise the type from
        // the decision.
        c.outputCodec = c.transmux ? c.info.videoCodec : hevc.outputIsHevc ? "hevc" : "h264";
        c.widthPx = plan.targetWidthPx;
        c.heightPx = plan.targetHeightPx;
        c.fps = plan.effectiveFps;
        // The bitrates are narrowed to int for the encoder settings.
        c.videoBitrateBps = (int) plan.videoBitrateBps;
        c.audioBitrateBps = (int) plan.audioBitrateBps;
        // Trimming is done by clipping the media item to [startMs, endMs].
        MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.fromFile(c.inputFile))
                .setClippingConfiguration(new MediaItem.ClippingConfiguration.Builder().setStartPositionMs(c.startMs).setEndPositionMs(c.endMs).build())
                .build();
        List<Effect> videoEffects = new ArrayList<>();
        // Video effects are added only when re-encoding. They are a resize to the planned size
        // and, when the target rate is below the probed rate (24 under 29.97, say), frame dropping
        // down to it.
        if (!c.transmux) {
            videoEffects.add(Presentation.createForWidthAndHeight(c.widthPx, c.heightPx, Presentation.LAYOUT_SCALE_TO_FIT));
            if (c.info.frameRateFps != null && c.fps < c.info.frameRateFps) {
                videoEffects.add(FrameDropEffect.createDefaultFrameDropEffect(c.fps));
            }
        }
        List<AudioProcessor> audioProcessors = new ArrayList<>();
        // A remix maps the source channel count to the requested one with a constant-gain matrix,
        // e.g. 6 to 2.
        if (remixesAudio(c.info, c.audioChannels, c.request)) {
            ChannelMixingAudioProcessor mixer = new ChannelMixingAudioProcessor();
            mixer.putChannelMixingMatrix(ChannelMixingMatrix.createForConstantGain(c.audioChannels, c.request.audioChannels.intValue()));
            audioProcessors.add(mixer);
        }
        // In STRIP mode the audio is removed from the edited item.
        c.source = new EditedMediaItem.Builder(mediaItem).setRemoveAudio(c.request.audioMode == ProcessingMode.STRIP)
                .setEffects(new Effects(audioProcessors, videoEffects)).build();
        // Audio is transmuxed only in PASSTHROUGH with no remix or re-encode. SDR sources get
        // KEEP_HDR too. Only an HDR source that is not being kept is tone-mapped to SDR with
        // OpenGL.
        c.spec = new Composition.Builder(new EditedMediaItemSequence.Builder(c.source).build())
                .setTransmuxVideo(c.transmux)
                .setTransmuxAudio(c.request.audioMode == ProcessingMode.PASSTHROUGH && !c.audioReencoded)
                .setHdrMode(c.info.isHdr && !c.keepHdr ? Composition.HDR_MODE_TONE_MAP_HDR_TO_SDR_USING_OPEN_GL : Composition.HDR_MODE_KEEP_HDR)
                .build();
        // done is completed by the listener on success or error, or by the cancel action. A
        // CompletableDeferred takes only its first completion, so a late listener call after a
        // cancel is ignored.
        CompletableDeferred done = CompletableDeferredKt.CompletableDeferred((Job) null);
        DefaultEncoderFactory.Builder encoders = new DefaultEncoderFactory.Builder(context);
        // Requested encoder settings make Media3 re-encode, so a transmuxed track asks for none.
        if (!c.transmux) {
            encoders.setRequestedVideoEncoderSettings(new VideoEncoderSettings.Builder().setBitrate(c.videoBitrateBps).build());
        }
        // An audio bitrate is requested only for re-encoded audio.
        if (c.audioReencoded) {
            encoders.setRequestedAudioEncoderSettings(new AudioEncoderSettings.Builder().setBitrate(c.audioBitrateBps).build());
        }
        Transformer.Builder builder = new Transformer.Builder(context)
                .setEncoderFactory(encoders.build())
                .addListener(new Transformer.Listener() {
                    @Override
                    public void onCompleted(Composition composition, ExportResult exportResult) {
                        done.complete(new Success(exportResult));
                    }

                    @Override
                    public void onError(Composition composition, ExportResult exportResult, ExportException exportException) {
                        done.complete(new Failure(exportException));
                    }
                });
        // The output video type is set only when re-encoding, taken from the HEVC decision.
        if (!c.transmux) {
            builder.setVideoMimeType(hevc.outputIsHevc ? MimeTypes.VIDEO_H265 : MimeTypes.VIDEO_H264);
        }
        // Re-encoded audio is always written as AAC.
        if (c.audioReencoded) {
            builder.setAudioMimeType(MimeTypes.AUDIO_AAC);
        }
        Transformer transformer = builder.build();
        // progressState and the ProgressTicker share the latest progress. The ticker is also given
        // the holder that will contain it.
        c.progressState = new Ref.DoubleRef();
        Ref.ObjectRef progressHolder = new Ref.ObjectRef();
        progressHolder.element = new ProgressTicker(transformer, new ProgressHolder(), c.progressState,
                CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), this, progressHolder, c.progressCallback);
        Handler handler = (Handler) state.getValue();
        File outputFile = c.outputFile;
        // The session is registered before start so a cancel can reach the Transformer at once.
        // Its cancel action stops the export and completes done with Cancelled. Its last lambda
        // sends a cancelled CompressException for this jobId.
        JobRegistry.activeJobs.put(jobId, new CompressSession(() -> {
            transformer.cancel();
            done.complete(new Cancelled("cancelled"));
        }, outputFile, handler, (Runnable) progressHolder.element,
                reason -> JobRegistry.deliverResult(new CompressException("cancelled", reason, jobId), jobId)));
        // The output directory is created before the Transformer writes to the path.
        outputFile.getParentFile().mkdirs();
        transformer.start(c.spec, outputFile.getPath());
        // The first tick runs 250 ms after start, on the main looper.
        handler.postDelayed((Runnable) progressHolder.element, 250L);
        // stage records how far the export got: 1 while it runs, 2 once it has succeeded.
        c.stage = 1;
        c.state = 4;
        // Waits for Success, Failure or Cancelled and resumes in state 4.
        Object result = done.await(c);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return endExport(c, result);
    }

    private Object endExport(ExportContinuation c, Object result) {
        // Deregisters the job first and removes the pending tick, so no progress is posted after
        // the outcome. The session is also marked finished.
        CompressSession session = (CompressSession) JobRegistry.activeJobs.remove(jobId);
        if (session != null) {
            session.finished = true;
            session.mainHandler.removeCallbacks(session.progressRunnable);
        }
        TransformResult transformResult = (TransformResult) result;
        // A cancelled or failed export deletes the partial output before throwing. Failures carry
        // the ExportException's message, with its error code name as details.
        if (transformResult instanceof Cancelled) {
            c.outputFile.delete();
            throw new CompressException("cancelled", ((Cancelled) transformResult).reason, jobId);
        }
        if (transformResult instanceof Failure) {
            ExportException error = ((Failure) transformResult).exception;
            c.outputFile.delete();
            throw new CompressException("export_failed", error.getMessage(), error.getErrorCodeName());
        }
        c.stage = 2;
        c.state = 5;
        // The elapsed time covers planning and export but not the readback that follows.
        Object finished = finishExport(((Success) transformResult).exportResult, c.outputFile, SystemClock.elapsedRealtime() - c.durationMs,
                c.progressCallback, c.startMs, c.endMs, c.audioReencoded, c.transmux, false, c);
        if (finished == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return finished;
        }
        return complete(c, finished);
    }

    /**
     * Adds what the readback cannot know: the input size, whether tone mapping ran (an HDR source,
     * not kept, not the copied original) and the HEVC fallback flag from the decision.
     */
    private static CompressResult complete(ExportContinuation c, Object result) {
        CompressResult partial = (CompressResult) result;
        c.partialResult = partial;
        boolean toneMapped = c.info.isHdr && !c.keepHdr && !partial.usedOriginal;
        c.compressResult = new CompressResult(partial.outputPath, c.inputFile.length(), partial.outputBytes, partial.widthPx, partial.heightPx,
                partial.durationMs, partial.videoCodec, partial.audioCodec, partial.transmuxed, partial.usedOriginal, toneMapped,
                c.hevcFallback, partial.audioReencoded, partial.elapsedMs);
        return c.compressResult;
    }

    // Reports 100 % and reads the written file back into a CompressResult without input size and HEVC/HDR flags.
    public final Object finishExport(ExportResult exportResult, File outputFile, Long elapsedMs, Function2 progressCallback, long startMs, long endMs,
            boolean audioReencoded, boolean transmux, boolean usedOriginal, Continuation completion) {
        // Uses the same resume scheme; state 1 receives the probe of the written file.
        ExportFinalizeContinuation c;
        if (completion instanceof ExportFinalizeContinuation && (((ExportFinalizeContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            c = (ExportFinalizeContinuation) completion;
            c.state -= Integer.MIN_VALUE;
        } else {
            c = new ExportFinalizeContinuation(this, completion);
        }
        Object result = c.result;
        switch (c.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                // The full-progress report is launched on the main dispatcher and not awaited, so
                // the readback goes ahead alongside it. The copy path uses its own report lambda.
                CoroutineScope main = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
                Function2 report = usedOriginal ? new ReportFullProgressAltLambda(progressCallback, null) : new ReportFullProgressLambda(progressCallback, null);
                BuildersKt.launch(main, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, report);
                // All inputs are kept in the continuation for state 1.
                c.exportResult = exportResult;
                c.outputFile = outputFile;
                c.elapsedMs = elapsedMs;
                c.startMs = startMs;
                c.endMs = endMs;
                c.audioReencoded = audioReencoded;
                c.transmux = transmux;
                c.usedOriginal = usedOriginal;
                c.state = 1;
                // A missing or durationless output fails inside probeFile before any result is
                // built.
                result = probeFile(outputFile, startMs, endMs, false, usedOriginal, transmux, audioReencoded, false, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                SourceInfo output = (SourceInfo) result;
                MediaInfoMessage info = output.info;
                // Dimensions, duration and codecs come from the written file, not from the plan,
                // and the output size is read from disk.
                return new CompressResult(c.outputFile.getAbsolutePath(), 0L, c.outputFile.length(), info.widthPx, info.heightPx, info.durationMs,
                        info.videoCodec, output.audioCodec, c.transmux, c.usedOriginal, false, false, c.audioReencoded, c.elapsedMs);
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    // Probes the written file; an output without duration is a failed export.
    public final Object probeFile(File outputFile, long trimStartMs, long trimEndMs, boolean keepHdr, boolean useOriginal, boolean transmux,
            boolean reencodeAudio, boolean checkHdr, Continuation completion) {
        ExportStepContinuation c;
        if (completion instanceof ExportStepContinuation && (((ExportStepContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            c = (ExportStepContinuation) completion;
            c.state -= Integer.MIN_VALUE;
        } else {
            c = new ExportStepContinuation(this, completion);
        }
        Object result = c.result;
        switch (c.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.outputFile = outputFile;
                c.trimStartMs = trimStartMs;
                c.trimEndMs = trimEndMs;
                c.state = 1;
                // The source probe is reused on the output, so a file that was never written fails
                // there as not_found.
                result = runTranscode(outputFile.getPath(), outputFile, null, this, null, null, null, null, 0, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                SourceInfo output = (SourceInfo) result;
                c.trackInfo = output.info;
                // A missing duration key also reads as 0. The output is deleted so that no
                // unusable file is left behind.
                if (c.trackInfo.durationMs <= 0) {
                    c.outputFile.delete();
                    throw new CompressException("export_failed", "The output has no duration", c.outputFile.getPath());
                }
                return output;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
