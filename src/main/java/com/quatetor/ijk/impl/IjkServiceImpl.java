/*
 * Wraps one IjkPlaybackManager behind IjkServiceApi and forwards URL playback, seeking, volume,
 * sound and view-layout calls to it by device IP. The lifecycle is createTask to build the
 * manager, initTask to start its position listener once, and destroyTask to release it. While no
 * manager exists, every forwarding call is skipped.
 */
package com.quatetor.ijk.impl;

import app.ijk.IjkPlaybackManager;

import com.quatetor.api.face.IjkServiceApi;
import com.quatetor.common.log.LogUtil;

public class IjkServiceImpl implements IjkServiceApi {

    private IjkPlaybackManager player = null; // Ijk播放功能
    /**
     * Set only by initTask and cleared by destroyTask, so a second initTask on the same manager
     * returns 1004 until the task is destroyed and created again.
     */
    private boolean taskStarted = false;

    @Override
    public void onStopUrlPlaybackForIjk(String whoIp) {
        // Stopping is the same stopUrlPlayback call as onControlIjk, with the control value fixed
        // at 0.
        if (player != null) player.stopUrlPlayback(whoIp, 0);
    }

    @SuppressWarnings("unused")
    private IjkServiceImpl() {

    }

    @Override
    public int createTask() {
        if (player != null) return 1004;
        player = new IjkPlaybackManager();
        return 0;
    }

    @Override
    public void destroyTask() {
        if (player != null) {
            player.release();
            player = null;
            taskStarted = false;
        }
    }

    @Override
    public void initIjkVideoViews(int screenSplit) {
        if (player != null) player.initIjkVideoViews2(screenSplit);
    }

    @Override
    public int initTask() {
        // Needs createTask first. A missing manager or an already started listener both yield 1004
        // and leave the state unchanged.
        if (player == null || taskStarted) return 1004;
        LogUtil.i("IjkServiceImpl", "IJK_BUILD_TIME=20260127-17:39:56");
        taskStarted = true;
        player.startPositionListener();
        return 0;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public void onControlIjk(String whoIp, int control) {
        if (player != null) player.stopUrlPlayback(whoIp, control);
    }

    @Override
    public int onStartUrlPlaybackForIjk(String playUrl, int forwardPort, int screenWidth, int screenHeight, String receiverIp) {
        // Unlike the void forwarders, this one reports a missing manager by returning 1002.
        return player != null ?
                player.startUrlPlayback(playUrl, forwardPort, screenWidth, screenHeight, receiverIp)
                : 1002;
    }

    @Override
    public void setSoundOnByIp(String urlExPtnName, boolean isLive) {
        if (player != null) player.setSoundOnByIp2(urlExPtnName, isLive);
    }

    @Override
    public void setUrlPlayState(String ip, int state) {
        if (player != null) player.setUrlPlayState2(ip, state);
    }

    @Override
    public void setUrlSeekTo(String ip, int seconds) {
        if (player != null) player.setUrlSeekTo2(ip, seconds);
    }

    @Override
    public void setUrlVolume(String ip, int volume) {
        if (player != null) player.setUrlVolume2(ip, volume);
    }

}
