/*
 * Wires the plugin into the engine. On attach it registers the probe, thumbnail and compression
 * host APIs on the engine's messenger. On detach it cancels outstanding jobs, empties the
 * JobRegistry collections and unregisters the same three APIs by passing null. One
 * ProbeHostApiImpl is built on attach and shared by the probe channel and the VideoCompressor, so
 * both use the same instance.
 */
package app.transcoder;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import messaging.BinaryMessenger;
import plugin.FlutterPlugin;
import plugin.FlutterPluginBinding;
import probe.ProbeHostApiImpl;

import java.util.List;
import java.util.Set;

public final class VideoCompressPlugin implements FlutterPlugin {
    @Override
    public final void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        Context applicationContext = flutterPluginBinding.applicationContext;
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        ProbeHostApiImpl probeHostApiImpl = new ProbeHostApiImpl(17);
        ProbeHostApiSetup probeSetup = ProbeHostApi.Companion;
        BinaryMessenger binaryMessenger = flutterPluginBinding.binaryMessenger;
        Intrinsics.checkNotNullExpressionValue(binaryMessenger, "getBinaryMessenger(...)");
        ProbeHostApiSetup.setUp(probeSetup, binaryMessenger, probeHostApiImpl);
        ThumbnailHostApiSetup.setUp(ThumbnailHostApi.Companion, binaryMessenger, new VideoEditorImpl(applicationContext));
        CompressApiBase compressApi = new CompressApiBase(binaryMessenger);
        CompressHostApi.setUp(CompressHostApiSpec.Companion, binaryMessenger, new VideoCompressor(applicationContext, probeHostApiImpl, compressApi));
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        BinaryMessenger binaryMessenger = binding.binaryMessenger;
        // The active key set is copied into a list first, so the loop below walks a snapshot
        // rather than the live map view while jobs are being completed.
        Set activeJobIds = JobRegistry.activeJobs.keySet();
        Intrinsics.checkNotNullExpressionValue(activeJobIds, "<get-keys>(...)");
        List jobIds = CollectionsKt.toList(activeJobIds);
        // Every id in the snapshot goes into skippedJobIds before any job is completed as
        // cancelled.
        JobRegistry.skippedJobIds.addAll(jobIds);
        for (String str : (List<String>) jobIds) {
            JobRegistry.completeJob(str, "cancelled");
        }
        // These collections are cleared only after every job in the snapshot has been completed.
        JobRegistry.jobHandlers.clear();
        JobRegistry.jobIds.clear();
        JobRegistry.completedJobIds.clear();
        ProbeHostApiSetup probeSetup = ProbeHostApi.Companion;
        Intrinsics.checkNotNullExpressionValue(binaryMessenger, "getBinaryMessenger(...)");
        ProbeHostApiSetup.setUp(probeSetup, binaryMessenger, null);
        ThumbnailHostApiSetup.setUp(ThumbnailHostApi.Companion, binaryMessenger, null);
        CompressHostApi.setUp(CompressHostApiSpec.Companion, binaryMessenger, null);
    }
}
