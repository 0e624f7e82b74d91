/*
 * Contract for a player tied to a source ip: it connects, disconnects, starts and stops playback,
 * and exposes the video size and device name. Each SourcePlayerCallback event passes the player
 * itself, so one callback can tell several players apart.
 */
package com.quatetor.api.common;

import android.view.Surface;

public interface ISourcePlayer {
    public interface SourcePlayerCallback {
        void onPlayerCreate(ISourcePlayer player);

        int onStart(ISourcePlayer player);

        int onStop(ISourcePlayer player);

        void onSurface(ISourcePlayer player, Surface surface);

        int onVideoSizeChanged(ISourcePlayer player, int width, int height,
                int sar_num, int sar_den);

        void onSoundChange(ISourcePlayer player, boolean bSound);
    }

    String getIp();

    int connect();

    int disconnect();

    int startPlay();

    int stopPlay();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    void setDeviceName(String deviceName);

    String getDeviceName();

    void setVideoWidthAndHeight(int width, int height);
}
