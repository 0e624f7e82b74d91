package com.android.torsavel.sidebar.service;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;

import com.android.torsavel.common.AppLog;

import java.io.IOException;

/**
 * Records the screen to an MP4 file by mirroring the display onto the input surface of a
 * MediaRecorder.
 */
public class ScreenRecorder2 extends ScreenRecorderBase {

    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;

    public ScreenRecorder2(Context context, MediaProjection mediaProjection,
                          int width, int height, int dpi, String path) {
        this.context = context;
        this.mediaProjection = mediaProjection;
        super.width = width;
        this.height = height;
        this.dpi = dpi;
        this.outputPath = path;
    }

    /**
     * Needs mediaRecorder already prepared, because its surface exists only after prepare().
     * Returns null when the projection is missing or a SecurityException is thrown.
     */
    private VirtualDisplay createVirtualDisplay2() {
        AppLog.i("ScreenRecorder", "Create VirtualDisplay");
        if (mediaProjection != null) {
            try {
                return mediaProjection.createVirtualDisplay("ScreenRecorder", super.width, height, dpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(),
                        null, null);
            } catch (SecurityException e) {
                AppLog.w("ScreenRecorder", "createVirtualDisplay() failed, e=" + e.toString());
            }
        } else
            AppLog.w("ScreenRecorder", "createVirtualDisplay() failed, mMediaProjection == null");
        return null;
    }
    /**
     * MediaRecorder accepts these calls only in this order: sources, then output format, then
     * file, size and encoders, then prepare(). Returns null when prepare fails.
     */
    private MediaRecorder createMediaRecorder2() {
        AppLog.i("ScreenRecorder", "Create MediaRecorder");
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.UNPROCESSED);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setVideoSize(super.width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 500000 bit/s is 500 kbit/s of H.264 video at 30 frames per second.
        mediaRecorder.setVideoEncodingBitRate(500000);
        mediaRecorder.setVideoFrameRate(30);
        try {
            AppLog.i("ScreenRecorder", "mediaRecorder prepare");
            mediaRecorder.prepare();
            return mediaRecorder;
        } catch (IllegalStateException | IOException e) {
            AppLog.e("ScreenRecorder", "createMediaRecorder() prepare failed, e=" + e.toString());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized int prepare2() {
        AppLog.i("ScreenRecorder", "prepare()");

        mediaRecorder = createMediaRecorder2();
        if (null == mediaRecorder)
            return 1;

        virtualDisplay = createVirtualDisplay2();
        if (virtualDisplay == null) {
            mediaRecorder.release();
            return 2;
        }
        return 0;
    }

    @Override
    public synchronized int start7() {
        AppLog.i("ScreenRecorder", "start()");

        if (null == mediaProjection || null == virtualDisplay || null == mediaRecorder) {
            AppLog.i("ScreenRecorder", "start() failed");
            return 3;
        }

        started = true;
        try {
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.w("ScreenRecorder", "start() failed, e=" + e.toString());
            return 6;
        }

        return 0;
    }

    @Override
    public synchronized int stop2() {
        AppLog.i("ScreenRecorder", "stop()");
        started = false;
        // The display is released before the recorder so that no frames reach a released surface.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.release();
        }
        return 0;
    }
}
