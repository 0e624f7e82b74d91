package com.android.toofifi.sidebar.service;

import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.screenshot.MirrorController;

import com.android.torsavel.common.AppLog;
import com.android.torsavel.sidebar.service.ScreenRecorder2;
import com.android.torsavel.utils.MediaFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the screen from the sidebar: starting the service starts a recording into
 * MediaFileUtils.recordDir, stopping it ends the recording. The listener hears the start, each
 * second and the saved file's path (null when the recording failed).
 */
public class ScreenRecordService extends Service {
    private static final String TAG = "ScreenRecordService";

    public interface RecordListener {
        void onStarted();

        void onTick(int duration);

        void onFinished(String fileName);
    }

    public static volatile RecordListener recordListener;
    public static volatile boolean isRecording;
    private static volatile boolean running;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScreenRecorder2 recorder;
    private boolean starting;
    private boolean destroyed;
    private int seconds;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            seconds++;
            RecordListener l = recordListener;
            if (l != null) {
                l.onTick(seconds);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (recorder == null && !starting) {
            starting = true;
            new Thread(this::startRecording, "ScreenRecordService").start();
        }
        return START_NOT_STICKY;
    }

    private void startRecording() {
        MediaProjection projection = MirrorController.getMediaProjection2(3000);
        File dir = new File(MediaFileUtils.recordDir);
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        int dpi = getResources().getDisplayMetrics().densityDpi;
        ScreenRecorder2 r = new ScreenRecorder2(this, projection, 1920, 1080, dpi, new File(dir, name).getPath());
        int ret = r.prepare2();
        if (ret == 0) {
            ret = r.start7();
        }
        AppLog.info(TAG, "startRecording() ret=" + ret);
        final boolean ok = ret == 0;
        handler.post(() -> {
            starting = false;
            if (destroyed) {
                if (ok) {
                    r.stop2();
                }
                return;
            }
            if (!ok) {
                RecordListener l = recordListener;
                if (l != null) {
                    l.onFinished(null);
                }
                stopSelf();
                return;
            }
            recorder = r;
            isRecording = true;
            seconds = 0;
            RecordListener l = recordListener;
            if (l != null) {
                l.onStarted();
            }
            handler.postDelayed(ticker, 1000);
        });
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacks(ticker);
        String path = null;
        if (recorder != null) {
            recorder.stop2();
            path = recorder.getOutputPath();
            recorder = null;
        }
        boolean wasRecording = isRecording;
        isRecording = false;
        running = false;
        RecordListener l = recordListener;
        if (wasRecording && l != null) {
            l.onFinished(path);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
