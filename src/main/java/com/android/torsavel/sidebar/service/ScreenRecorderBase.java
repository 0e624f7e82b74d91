package com.android.torsavel.sidebar.service;

import android.content.Context;
import android.media.projection.MediaProjection;

/**
 * A screen recorder: what it records from, the video size and density, and where the file goes.
 * prepare2, start7 and stop2 return 0 on success and an error code otherwise.
 */
public abstract class ScreenRecorderBase {
    protected Context context;
    protected MediaProjection mediaProjection;
    protected int width;
    protected int height;
    protected int dpi;
    protected String outputPath;
    protected volatile boolean started;

    public abstract int prepare2();

    public abstract int start7();

    public abstract int stop2();

    public boolean isStarted() {
        return started;
    }

    public String getOutputPath() {
        return outputPath;
    }
}
