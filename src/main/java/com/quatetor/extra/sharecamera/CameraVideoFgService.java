/*
 * Foreground service for the shared camera. On each start command it registers itself on
 * ShareCameraService, runs the static start callback if one is set, and then posts a
 * low-importance notification and enters the foreground. The callback has to be set through
 * setStartCallback before the service starts for it to run on that start.
 */
package com.quatetor.extra.sharecamera;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.Rs;

public class CameraVideoFgService extends Service {
    /**
     * Static so that it can be set before Android creates the service instance. It is never
     * cleared, so every later start command runs it again.
     */
    private static StartCallback startCallback = null;

    public interface StartCallback {
        void onServiceStarted();
    }

    public static void setStartCallback(StartCallback callback) {
        startCallback = callback;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("CameraFgService", "onStartCommand() call processUVCPreview()");

        ShareCameraService.cameraFgService = this;
        if (startCallback != null) {
            startCallback.onServiceStarted();
        }

        Notification notification;
        // From API 26 a notification channel is required; here its id is the package name and its
        // name is the app label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(this.getPackageName(), getPackageManager().getApplicationLabel(getApplicationInfo()), NotificationManager.IMPORTANCE_LOW));
            Notification.Builder builder = new Notification.Builder(this, this.getPackageName());
            notification = builder.build();
        } else { // API 26 以下
            // Below API 26 the channel id is ignored, and the notification needs a small icon,
            // which comes from the launcher mipmap.
            NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(this, "uvc channel");
            compatBuilder.setContentTitle("Camera Service");
            compatBuilder.setContentText("Processing");
            compatBuilder.setSmallIcon(Rs.mipmap("ic_launcher"));
            notification = compatBuilder.build();
        }

        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // it is started again.
        startForeground(1, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("CameraFgService", "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("CameraFgService", "onDestroy()");
    }
}
