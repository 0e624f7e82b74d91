package com.android.toofifi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.common.AppLog;

/**
 * Runs in the foreground with a 1x1 overlay view for 30 seconds, then stops itself.
 */
public class KeepAliveService extends Service {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * With no looper argument, this handler uses the looper of the thread that creates the
     * service.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            LogMessages.appendAndLog(LogMessages.newBuilderFrom("handleMessage() what="), message.what, "KeepAliveService");
            if (message.what == 1) {
                AppLog.d("KeepAliveService", "handleMessage() call stopSelf");
                KeepAliveService.this.stopSelf();
            }

        }
    };

    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.d("KeepAliveService", "onStartCommand() enter");
        // From API 26 a channel named after the app label is created first, because
        // startForeground posts its notification on that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager)this.getSystemService("notification")).createNotificationChannel(new NotificationChannel(this.getPackageName(), this.getPackageManager().getApplicationLabel(this.getApplicationInfo()), NotificationManager.IMPORTANCE_LOW));
            this.startForeground(1, (new Notification.Builder(this, this.getPackageName())).build());
        }

        this.windowManager = (WindowManager)this.getSystemService("window");
        this.layoutParams = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        View view = new View(this);
        view.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        this.windowManager.addView(view, this.layoutParams);
        // Message 1 is the only one handled, and it calls stopSelf after 30000 ms.
        this.handler.sendEmptyMessageDelayed(1, 30000L);
        AppLog.d("KeepAliveService", "onStartCommand() exit. send message");
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
