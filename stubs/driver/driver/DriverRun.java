/*
 * The start, not app code: starts MainActivity under Robolectric, sends each call (calls are
 * separated by "+") as Dart would, idles the main looper until its reply and prints it decoded.
 * A call is one of
 *   arya_live_music/video_trim <method> key=value...        method channel, arguments as a map
 *   dev.flutter.pigeon.compress_video.<Api>.<method> value... [key=value...]
 *                                                            pigeon channel, arguments as a list;
 *                                                            key=value pairs make a CompressRequest
 *   frame <width> <height> <y,y,...> <u,...> <v,...>         colour-shift one I420 frame
 *   wait <ms>                                                idle the main looper
 * Values: null, true, false, integers (sent as Long), decimals (Double), else strings.
 */
package driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import app.transcoder.CompressForegroundService;
import app.transcoder.CompressRequest;
import app.transcoder.CompressVideoCodec;
import app.transcoder.ForegroundServiceOptions;
import app.transcoder.ProcessingMode;
import channel.MethodChannel;
import com.sylatro.arya_live_music.MainActivity;
import messaging.StandardMessageCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealMediaExtractor.class, RealMediaRetriever.class, RealMediaMuxer.class})
public class DriverRun {
    public static MainActivity activity;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.engine.binaryMessenger.setMessageHandler("dev.flutter.pigeon.compress_video.CompressFlutterApi.onProgress",
                (message, reply) -> System.out.println("onProgress " + new CompressVideoCodec().decodeMessage(message)));
        List<String> call = new ArrayList<>();
        for (String word : (System.getProperty("driver.calls") + "\u0001+").split("\u0001")) {
            if (!word.equals("+")) {
                call.add(word);
            } else if (!call.isEmpty()) {
                System.out.println(call.get(0) + " " + call.subList(1, call.size()) + "\n  -> " + describe(send(call)));
                foregroundServices();
                call.clear();
            }
        }
    }

    // Plays the system's part for the app's foreground service: runs it as it is started, and
    // prints its notification and its stop.
    private static void foregroundServices() {
        ShadowApplication application = shadowOf(activity.getApplication());
        for (Intent started; (started = application.getNextStartedService()) != null; ) {
            Service service = Robolectric.buildService(CompressForegroundService.class, started).create().startCommand(0, 1).get();
            Notification notification = shadowOf(service).getLastForegroundNotification();
            System.out.println("foreground service started, notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        while (application.getNextStoppedService() != null) {
            System.out.println("foreground service stopped");
        }
    }

    public static Object send(List<String> call) throws Exception {
        String channel = call.get(0);
        if (channel.equals("wait")) {
            idle(Long.parseLong(call.get(1)), () -> false);
            return null;
        }
        if (channel.equals("frame")) {
            return shiftFrame(Integer.parseInt(call.get(1)), Integer.parseInt(call.get(2)), call.get(3), call.get(4), call.get(5));
        }
        if (channel.equals(activity.channelName)) {
            Map<String, Object> arguments = new HashMap<>();
            for (String word : call.subList(2, call.size())) {
                arguments.put(word.substring(0, word.indexOf('=')), value(word.substring(word.indexOf('=') + 1)));
            }
            return methodCall(call.get(1), arguments);
        }
        List<Object> arguments = new ArrayList<>();
        Map<String, String> request = new HashMap<>();
        for (String word : call.subList(1, call.size())) {
            if (word.matches("[A-Za-z]+=.*")) {
                request.put(word.substring(0, word.indexOf('=')), word.substring(word.indexOf('=') + 1));
            } else {
                arguments.add(value(word));
            }
        }
        if (!request.isEmpty()) {
            arguments.add(request(request));
        }
        return pigeonCall(channel, arguments);
    }

    // Sends method(arguments) on the app's method channel; the reply is the value, or
    // "error(code, message, details)", or "notImplemented".
    public static Object methodCall(String method, Object arguments) {
        EnvelopeCodec codec = new EnvelopeCodec();
        ByteArrayOutputStream call = new ByteArrayOutputStream();
        codec.write(call, method);
        codec.write(call, arguments);
        ByteBuffer message = ByteBuffer.allocateDirect(call.size());
        message.put(call.toByteArray());
        ByteBuffer reply = exchange(activity.channelName, message);
        if (reply == null || reply.limit() == 0) {
            return "notImplemented";
        }
        reply.order(ByteOrder.LITTLE_ENDIAN).rewind();
        if (reply.get() == 0) {
            return codec.read(reply);
        }
        return "error" + Arrays.asList(codec.read(reply), codec.read(reply), codec.read(reply));
    }

    // The standard codec's value reader and writer, as a method call and its envelope use them.
    private static final class EnvelopeCodec extends StandardMessageCodec {
        void write(ByteArrayOutputStream stream, Object value) {
            writeValue(stream, value);
        }

        Object read(ByteBuffer buffer) {
            return readValue(buffer);
        }
    }

    public static Object pigeonCall(String channel, List<Object> arguments) {
        CompressVideoCodec codec = new CompressVideoCodec();
        ByteBuffer reply = exchange(channel, codec.encodeMessage(arguments));
        return reply == null ? null : codec.decodeMessage(reply);
    }

    private static ByteBuffer exchange(String channel, ByteBuffer message) {
        AtomicReference<Object> box = new AtomicReference<>();
        activity.engine.binaryMessenger.send(channel, message, reply -> box.set(reply == null ? "" : reply));
        idle(120_000, () -> box.get() != null);
        Object reply = box.get();
        if (reply == null) {
            throw new IllegalStateException("no reply on " + channel);
        }
        return reply instanceof ByteBuffer ? (ByteBuffer) reply : null;
    }

    // Runs the main looper, moving Robolectric's clock on with real time, until done
    // or timeoutMs has passed.
    public static void idle(long timeoutMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String shiftFrame(int width, int height, String y, String u, String v) {
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        fill(buffer.getDataY(), y);
        fill(buffer.getDataU(), u);
        fill(buffer.getDataV(), v);
        VideoFrame.I420Buffer out = (VideoFrame.I420Buffer) activity.colorShiftVideoProcessor.onFrameReceived(new VideoFrame(buffer, 0, 0)).getBuffer();
        return "Y=" + plane(out.getDataY()) + " U=" + plane(out.getDataU()) + " V=" + plane(out.getDataV());
    }

    private static void fill(ByteBuffer plane, String values) {
        String[] parts = values.split(",");
        for (int i = 0; i < parts.length; i++) {
            plane.put(i, (byte) Integer.parseInt(parts[i]));
        }
    }

    private static String plane(ByteBuffer plane) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < plane.capacity(); i++) {
            text.append(i == 0 ? "" : ",").append(plane.get(i) & 0xff);
        }
        return text.toString();
    }

    public static Object value(String word) {
        if (word.equals("null")) {
            return null;
        }
        if (word.equals("true") || word.equals("false")) {
            return Boolean.valueOf(word);
        }
        if (word.matches("-?\\d+")) {
            return Long.valueOf(word);
        }
        if (word.matches("-?\\d+\\.\\d+")) {
            return Double.valueOf(word);
        }
        return word;
    }

    // Dart's defaults: preset 1280 px long side, 2 Mbit/s, 30 fps, audio passed through; the
    // notification* words make the ForegroundServiceOptions.
    public static CompressRequest request(Map<String, String> fields) {
        return new CompressRequest(longOrNull(fields, "maxLongSidePx"), longOrNull(fields, "videoBitrateBps"),
                fields.containsKey("targetSizeMb") ? Double.valueOf(fields.get("targetSizeMb")) : null,
                Long.parseLong(fields.getOrDefault("presetMaxLongSidePx", "1280")),
                Long.parseLong(fields.getOrDefault("presetVideoBitrateBps", "2000000")),
                Long.parseLong(fields.getOrDefault("maxFps", "30")),
                ProcessingMode.valueOf(fields.getOrDefault("audioMode", "PASSTHROUGH")),
                longOrNull(fields, "audioBitrateBps"), longOrNull(fields, "audioChannels"),
                longOrNull(fields, "trimStartMs"), longOrNull(fields, "trimEndMs"),
                fields.get("outputPath"), fields.get("videoCodec"), fields.get("hdrMode"),
                fields.keySet().stream().anyMatch(key -> key.startsWith("notification")) ? new ForegroundServiceOptions(fields.get("notificationTitle"),
                        fields.get("notificationText"), fields.get("notificationIconResourceName")) : null);
    }

    private static Long longOrNull(Map<String, String> fields, String key) {
        return fields.containsKey(key) ? Long.valueOf(fields.get(key)) : null;
    }

    public static String describe(Object reply) {
        if (reply instanceof List) {
            List<Object> items = new ArrayList<>();
            for (Object item : (List<?>) reply) {
                items.add(describe(item));
            }
            return items.toString();
        }
        if (reply instanceof byte[]) {
            byte[] bytes = (byte[]) reply;
            return "byte[" + bytes.length + "] starting " + String.format("%02X %02X %02X", bytes[0], bytes[1], bytes[2]);
        }
        return String.valueOf(reply);
    }
}
