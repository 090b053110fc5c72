/*
 * The foreground service that compressions run under when their request carries
 * ForegroundServiceOptions. start is called as such a job starts and shows the options'
 * notification; stop as any job ends, and the service stops when no job that started it runs.
 */
package app.transcoder;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashSet;

public final class CompressForegroundService extends Service {
    private static final String CHANNEL_ID = "compress_video";
    private static final LinkedHashSet<String> jobIds = new LinkedHashSet<>();

    public static void start(Context context, String jobId, ForegroundServiceOptions options) {
        jobIds.add(jobId);
        ContextCompat.startForegroundService(context, new Intent(context, CompressForegroundService.class)
                .putExtra("title", options.notificationTitle)
                .putExtra("text", options.notificationText)
                .putExtra("icon", options.notificationIconResourceName));
    }

    public static void stop(Context context, String jobId) {
        if (jobIds.remove(jobId) && jobIds.isEmpty()) {
            context.stopService(new Intent(context, CompressForegroundService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW).setName("Video compression").build());
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"))
                .setSmallIcon(smallIcon(intent.getStringExtra("icon")))
                .setOngoing(true)
                .build();
        ServiceCompat.startForeground(this, 1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        return START_NOT_STICKY;
    }

    // The app's drawable, then mipmap, of that name; a framework icon when there is none.
    private int smallIcon(String name) {
        int drawable = name == null ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());
        int mipmap = name == null ? 0 : getResources().getIdentifier(name, "mipmap", getPackageName());
        return drawable != 0 ? drawable : mipmap != 0 ? mipmap : android.R.drawable.stat_sys_upload;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
