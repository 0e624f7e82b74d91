/*
 * Declares the URL playback side of a task service on top of BaseTaskApi. Playback starts from a
 * URL with a start percent, a size and the sender IP, and later seek, volume, state and sound
 * calls find the same session by that sender IP.
 */
package com.quatetor.api.face;

import com.quatetor.api.base.BaseTaskApi;

public interface IjkServiceApi extends BaseTaskApi {

    int onStartUrlPlaybackForIjk(String url, int percent, int w, int h, String playSenderIp);

    void onStopUrlPlaybackForIjk(String senderIp);

    void onControlIjk(String senderIp, int control);

    void setUrlSeekTo(String senderIp, int percent);

    void setUrlVolume(String senderIp, int percent);

    void setUrlPlayState(String senderIp, int state);

    void setSoundOnByIp(String senderIp, boolean isSound);

    void initIjkVideoViews(int w);

}
