/*
 * Answers method-channel calls for MainActivity, with mode choosing which methods this instance
 * serves: 0 handles keepAwake, 1 handles versionCode and installApk, any other value handles
 * trimH264Mp4. Every branch casts the result to ReplyResult and replies notImplemented to unknown
 * method names. keepAwake is handed to the UI thread and trimming to a new background thread that
 * replies later through VideoTrimTask.
 */
package app.video;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;


import ui.KeepAwakeRunnable;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.sylatro.arya_live_music.MainActivity;

import reply.ReplyResult;

import channel.MethodInvocation;
import channel.CallHandler;
import channel.CallResult;

import java.io.File;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class MainChannelHandler implements CallHandler {
    public final int mode;

    public MainChannelHandler(MainActivity mainActivity, int i) {
        super();
        this.mode = i;
        this.activity = mainActivity;
    }

    public final MainActivity activity;

    @Override
    public final void onMethodCall(MethodInvocation call, CallResult result) throws PackageManager.NameNotFoundException {
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(call, "call");
                if (Intrinsics.areEqual(call.method, "keepAwake")) {
                    // enabled counts as true only when the argument is exactly Boolean.TRUE, so a
                    // missing or non-boolean value turns keep-awake off; the result is passed on
                    // to KeepAwakeRunnable instead of being answered here.
                    this.activity.runOnUiThread(new KeepAwakeRunnable(Intrinsics.areEqual(call.argument("enabled"), Boolean.TRUE), this.activity, (ReplyResult) result));
                } else {
                    ((ReplyResult) result).notImplemented();
                }
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(call, "call");
                String method = call.method;
                boolean isVersionCode = Intrinsics.areEqual(method, "versionCode");
                MainActivity mainActivity = this.activity;
                if (isVersionCode) {
                    // From API 28 the long version code is narrowed to int, keeping only its low
                    // 32 bits; older releases read the int versionCode field.
                    PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
                    ((ReplyResult) result).success(Build.VERSION.SDK_INT >= 28 ? Integer.valueOf((int) packageInfo.getLongVersionCode()) : (Integer) packageInfo.versionCode);
                } else if (Intrinsics.areEqual(method, "installApk")) {
                    try {
                        String apkPath = (String) call.argument("path");
                        if (apkPath == null) {
                            throw new IllegalArgumentException("APK path missing");
                        }
                        // Canonical paths resolve .. segments and symbolic links, so the
                        // cache-directory check below sees where the file really is.
                        File canonicalFile = new File(apkPath).getCanonicalFile();
                        File cacheDir = mainActivity.getCacheDir().getCanonicalFile();
                        if (!canonicalFile.isFile()) {
                            throw new IllegalArgumentException("Ge\u00e7ersiz veya eksik APK");
                        }
                        // The separator appended to the cache path keeps a sibling directory whose
                        // name merely begins with the cache directory's name from passing the
                        // prefix test.
                        String path = canonicalFile.getPath();
                        Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
                        // Only files inside the app's cache directory may be installed.
                        if (!StringsKt.startsWith(path, cacheDir.getPath() + File.separator, false)) {
                            throw new IllegalArgumentException("Ge\u00e7ersiz veya eksik APK");
                        }
                        String name = canonicalFile.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        // The name must end in .apk and the file must hold at least 1048576 bytes
                        // (1 MiB).
                        if (!name.endsWith(".apk") || canonicalFile.length() < 1048576) {
                            throw new IllegalArgumentException("Ge\u00e7ersiz veya eksik APK");
                        }
                        // Without install permission, the settings screen for this package is
                        // opened and the call succeeds with status permission_required; nothing is
                        // installed in that call.
                        if (!mainActivity.getPackageManager().canRequestPackageInstalls()) {
                            Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainActivity.startActivity(intent);
                            ((ReplyResult) result).success(MapsKt.mapOf(new Pair("status", "permission_required")));
                        } else {
                            // The file is exposed as a FileProvider content URI under the
                            // authority packageName + ".updates", set both as the intent data and
                            // as its ClipData so the installer can open it.
                            Uri contentUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".updates", canonicalFile);
                            Intent intent2 = new Intent("android.intent.action.VIEW");
                            intent2.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.setClipData(ClipData.newUri(mainActivity.getContentResolver(), "sample-app-update", contentUri));
                            mainActivity.startActivity(intent2);
                            ((ReplyResult) result).success(MapsKt.mapOf(new Pair("status", "installer_opened")));
                        }
                    } catch (Exception e) {
                        // Any exception in this branch, including the argument checks above,
                        // becomes an install_failed error carrying its message, or a fixed
                        // fallback text when the message is null.
                        String message = e.getMessage();
                        if (message == null) {
                            message = "Android kurulum ba\u015flat\u0131lamad\u0131";
                        }
                        ((ReplyResult) result).error("install_failed", message, null);
                    }
                } else {
                    ((ReplyResult) result).notImplemented();
                }
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(call, "call");
                if (Intrinsics.areEqual(call.method, "trimH264Mp4")) {
                    String inputPath = (String) call.argument("inputPath");
                    Number startValue = (Number) call.argument("startMs");
                    // Any Number is accepted and narrowed with longValue, so an Integer 1500 or a
                    // Double 1500.9 both become 1500 ms.
                    Long startMs = startValue != null ? Long.valueOf(startValue.longValue()) : null;
                    Number endValue = (Number) call.argument("endMs");
                    Long endMs = endValue != null ? Long.valueOf(endValue.longValue()) : null;
                    // startMs must be at least 0, endMs strictly after it, and the span at most
                    // 60000 ms; 5000 to 65000 passes, while 5000 to 65001 is answered with
                    // bad_trim.
                    if (inputPath == null || StringsKt.isBlank(inputPath) || startMs == null || endMs == null || startMs.longValue() < 0 || endMs.longValue() <= startMs.longValue() || endMs.longValue() - startMs.longValue() > 60000) {
                        ((ReplyResult) result).error("bad_trim", "Invalid trim range", null);
                    } else {
                        ReplyResult reply = (ReplyResult) result;
                        // Trimming runs on a new named thread so this handler returns at once;
                        // VideoTrimTask answers the reply later.
                        new Thread(new VideoTrimTask(this.activity, inputPath, startMs, endMs, reply), "sample-app-video-trim").start();
                    }
                } else {
                    ((ReplyResult) result).notImplemented();
                }
                break;
            }
        }
    }
}
