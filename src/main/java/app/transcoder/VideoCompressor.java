/*
 * The compression API. compress starts a job in the background (under CompressForegroundService
 * when the request carries its options) and answers with its id, which is the absolute output
 * path; awaitCompressResult waits for that job's result, estimate plans a request
 * without running it, clearCache empties the output folder, and cancelCompression refuses
 * an id that no job has. Progress goes to Dart on the onProgress channel through CompressApiBase's
 * messenger and codec as [jobId, percent].
 */
package app.transcoder;

import android.content.Context;
import android.util.Log;

import app.transcode.MediaCompressionHandler;
import channels.MessageChannel;
import messaging.MessageCodec;
import probe.ProbeHostApiImpl;

import java.io.File;
import java.util.Arrays;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * compress launches a job whose outcome reaches the job's handler in JobRegistry through
 * JobCompletion, and awaitCompressResult suspends on that same handler. The suspending methods
 * share one shape: they reuse or create a continuation, switch on its label, and return
 * COROUTINE_SUSPENDED whenever a callee suspends.
 */
public final class VideoCompressor implements CompressionHost {
    public final Context context;
    public final ProbeHostApiImpl probeHostApi;
    /**
     * Supplies the binary messenger and channel suffix that progress messages use.
     */
    public final CompressApiBase api;

    public VideoCompressor(Context context, ProbeHostApiImpl probeHostApi, CompressApiBase api) {
        this.context = context;
        this.probeHostApi = probeHostApi;
        this.api = api;
    }

    public static void logEvent(String event) {
        Log.i("VideoCompressor", event);
    }

    /**
     * Throws not_found for an id absent from JobRegistry.jobIds; awaitCompressResult calls it to
     * refuse unknown ids before waiting.
     */
    public static void cancelCompression(String jobId) {
        if (!JobRegistry.jobIds.contains(jobId)) {
            throw new CompressException("not_found", "No compression with this id", jobId);
        }
    }

    // The output is outputPath when given, else the request's, else a new file in the output folder.
    public final String compress(String path, String outputPath, CompressRequest request) {
        logEvent("start");
        // An empty outputPath falls back to the request's path. When that is null as well, a file
        // named compress_video_ plus sixteen hex digits plus .mp4 is placed in the output folder.
        String target = !outputPath.isEmpty() ? outputPath : request.outputPath;
        File outputFile = target != null ? OutputFiles.toFile(target)
                : new File(OutputFiles.outputDirectory(context), "compress_video_" + OutputFiles.randomId() + ".mp4");
        // The absolute path is the job id, so two requests naming the same output share one id.
        String jobId = outputFile.getAbsolutePath();
        // A second job to an output that is still running is refused with busy, so two jobs never
        // write the same file.
        if (JobRegistry.activeJobs.containsKey(jobId)) {
            throw new CompressException("busy", "A compression to this output is running", jobId);
        }
        // Any handler left by an earlier job with this id is dropped, and a fresh one is made
        // before launch, so awaitCompressResult can wait on it as soon as the id is returned.
        JobRegistry.jobHandlers.remove(jobId);
        JobRegistry.getOrCreateHandler(jobId);
        // Runs compressFile with done as its continuation. A thrown error becomes a Result
        // failure, so JobCompletion still runs and the service is still stopped.
        Function2<Object, Object, Object> block = (scope, completion) -> {
            JobCompletion done = new JobCompletion(jobId, (Continuation) completion);
            Object result;
            try {
                result = compressFile(path, request, outputFile, done);
            } catch (Throwable error) {
                result = ResultKt.createFailure(error);
            }
            // If compressFile suspended, done is resumed later through its invokeSuspend;
            // otherwise the result is finished here at once.
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : done.invokeSuspend(result);
        };
        // Launched in a new scope on the main dispatcher, so compress returns the id without
        // waiting for the job.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
        return jobId;
    }

    // Completes the job's handler with the result, or with the failure through deliverResult, and
    // stops the foreground service that the job started.
    private final class JobCompletion extends ContinuationImpl {
        final String jobId;

        JobCompletion(String jobId, Continuation completion) {
            super(completion);
            this.jobId = jobId;
        }

        @Override
        public Object invokeSuspend(Object result) {
            // stop does nothing for an id that did not start the service, so jobs without
            // foreground options pass through harmlessly.
            CompressForegroundService.stop(context, jobId);
            if (result instanceof Result.Failure) {
                JobRegistry.deliverResult(((Result.Failure) result).exception, jobId);
            } else {
                JobRegistry.getOrCreateHandler(jobId).complete(result);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Probes the source and then compresses it into outputFile, starting the foreground service
     * first when the request carries its options.
     */
    public final Object compressFile(String path, CompressRequest request, File outputFile, Continuation completion) {
        CompressFileContinuation c;
        // A continuation whose label has the top bit set is this call being resumed: the bit is
        // cleared and its saved L fields are reused. Any other completion gets a new continuation.
        if (completion instanceof CompressFileContinuation && (((CompressFileContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (CompressFileContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new CompressFileContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object result = c.result;
        // The label names the next step: 0 probes, 1 compresses, 2 returns. A case falls through
        // to the next when its callee returned without suspending.
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.L$0 = path;
                c.L$1 = request;
                c.L$2 = new File(path);
                c.L$4 = outputFile;
                c.L$5 = request.androidForegroundService;
                if (c.L$5 != null) {
                    // The service is keyed by the absolute output path, the same string
                    // JobCompletion passes to stop.
                    CompressForegroundService.start(context, outputFile.getAbsolutePath(), c.L$5);
                }
                c.label = 1;
                // Only the source is given here; step 1 casts the result to SourceInfo.
                result = MediaCompressionHandler.runTranscode(path, c.L$2, null, null, null, null, null, null, 0, c);
                if (result == suspended) {
                    return suspended;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                c.L$3 = (SourceInfo) result;
                String jobId = c.L$4.getAbsolutePath();
                c.label = 2;
                // Progress for this job is sent under the same id that compress returned.
                result = new MediaCompressionHandler(context, jobId).runCompression(c.L$0, c.L$2, c.L$3, c.L$1, c.L$4, progressCallback(jobId), c);
                if (result == suspended) {
                    return suspended;
                }
            case 2:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    private Function2<Object, Object, Object> progressCallback(String jobId) {
        // Each progress value goes to Dart as [jobId, progress] on the onProgress channel with the
        // suffix appended. A new channel is built per message and no reply handler is given.
        return (progress, completion) -> {
            new MessageChannel(api.binaryMessenger, "dev.flutter.pigeon.compress_video.CompressFlutterApi.onProgress" + api.messageChannelSuffix,
                    (MessageCodec) CompressApiBase.codec.getValue(), null).send(Arrays.asList(jobId, progress), null);
            return Unit.INSTANCE;
        };
    }

    /**
     * Refuses an unknown id, then suspends on the job's handler; c.L$0 keeps the id across the
     * suspension.
     */
    @Override
    public final Object awaitCompressResult(String jobId, Continuation completion) {
        StartCompressContinuation c;
        if (completion instanceof StartCompressContinuation && (((StartCompressContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (StartCompressContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new StartCompressContinuation(this, completion);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                cancelCompression(jobId);
                c.L$0 = jobId;
                c.label = 1;
                result = JobRegistry.getOrCreateHandler(jobId).await(c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                // The result is taken once: the handler goes and the id counts as completed.
                JobRegistry.jobHandlers.remove(c.L$0);
                JobRegistry.completedJobIds.add(c.L$0);
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    @Override
    public final Object estimate(String path, CompressRequest request, Continuation completion) {
        EstimateContinuation c;
        if (completion instanceof EstimateContinuation && (((EstimateContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (EstimateContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new EstimateContinuation(this, completion);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.L$0 = request;
                c.L$1 = new File(path);
                c.label = 1;
                result = new MediaCompressionHandler(context, null).computeOutputSpec(c.L$1, null, request, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                Plan plan = (Plan) result;
                return new EstimateResult(plan.predictedOutputBytes, plan.outputDurationMs, plan.targetWidthPx, plan.targetHeightPx, plan.wouldTransmux, plan.wouldUseOriginal);
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    // Deletes every file in the output folder except the outputs of running jobs.
    @Override
    public final Object clearCache(Continuation completion) {
        CancelContinuation c;
        if (completion instanceof CancelContinuation && (((CancelContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (CancelContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new CancelContinuation(this, completion);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                logEvent("clearCache");
                c.L$0 = OutputFiles.outputDirectory(context);
                File directory = c.L$0;
                c.label = 1;
                // Runs on the IO dispatcher through withContext. A null listing, as listFiles
                // gives for an unreadable folder, is treated as empty.
                Function2<Object, Object, Object> clear = (scope, ignored) -> {
                    File[] files = directory.listFiles();
                    for (File file : files == null ? new File[0] : files) {
                        // Active jobs are keyed by absolute path, so an output being written by a
                        // running job matches and is kept.
                        if (!JobRegistry.activeJobs.containsKey(file.getAbsolutePath())) {
                            file.delete();
                        }
                    }
                    return Unit.INSTANCE;
                };
                result = BuildersKt.withContext(Dispatchers.getIO(), clear, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                // Answers null once the deletions have finished.
                return null;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
