/*
 * Wraps one WebCastService behind the WebCastServiceApi calls, with a lifecycle of createTask,
 * then initTask, then room and sender calls, then destroyTask. createTask returns 1004 if a
 * service already exists, and initTask returns 1004 before creation or on a second call. Most
 * other methods do nothing and return 0 while no service exists, so a 0 there does not show the
 * call took effect. destroyTask releases the service and clears both fields so the cycle can start
 * again.
 */
package com.quatetor.webcast.impl;

import android.text.TextUtils;

import app.webcast2.WebCastService;

import com.quatetor.api.face.WebCastServiceApi;
import com.quatetor.common.common.WebCastSurfaceView;
import com.quatetor.common.log.LogUtil;

public class WebCastServiceImpl implements WebCastServiceApi {
    private WebCastServiceImpl() {
    }

    /**
     * Null until createTask and again after destroyTask; each method but isNull checks it first.
     */
    WebCastService webCastTask;

    private boolean initialized = false;


    @Override
    public int createRoom(int roomid) {
        if (webCastTask == null) {
            return 0;
        }
        webCastTask.createRoom2(roomid);
        return 0;
    }

    /**
     * Releases the service but keeps the reference and the initialized flag, so initTask still
     * returns 1004 afterwards.
     */
    @Override
    public int exitRoom() {
        if (webCastTask == null) {
            return 0;
        }
        webCastTask.release2();
        return 0;
    }

    @Override
    public int initTask() {
        if (webCastTask == null || initialized) {
            return 1004;
        }
        LogUtil.i("WebCastServiceImpl", "WEBCAST_BUILD_TIME=20260127-17:39:55");

        initialized = true;
        webCastTask.autoCreateRoom();
        return 0;
    }

    @Override
    public int createTask() {
        if (webCastTask != null) {
            return 1004;
        }
        webCastTask = new WebCastService();
        return 0;
    }

    @Override
    public int notifyWebAuthorizeResult(String senderIp, int result) {
        if (webCastTask == null) {
            return 0;
        }
        webCastTask.handleIpEvent(senderIp, result);
        return 0;
    }

    @Override
    public int notifyWebStop(String senderIp, int reason) {
        if (webCastTask == null) {
            return 0;
        }
        webCastTask.notifySenderStop8(senderIp, reason);
        return 0;
    }

    @Override
    public int initWebcastSurfaceView(String ip, WebCastSurfaceView surfaceView) {
        if (webCastTask == null) {
            return 0;
        }
        webCastTask.bindRenderer(ip, surfaceView);
        return 0;
    }

    /**
     * Returns without change when no service exists, ip is null or empty, ip has no entry in the
     * static mediaStreams map, or its stream has no audio tracks.
     */
    @Override
    public void setSoundOnByIp(String ip, boolean soundOn) {
        if (webCastTask == null) {
            return;
        }
        LogUtil.d("WebCastServiceTask", "setSoundOnByScreen() ip=" + ip + ", soundOn = " + soundOn);
        // Enables or disables the first audio track of the stream received from this sender
        if (!TextUtils.isEmpty(ip) && WebCastService.mediaStreams.containsKey(ip)
                && WebCastService.mediaStreams.get(ip).audioTracks.size() > 0) {
            WebCastService.mediaStreams.get(ip).audioTracks.get(0).setEnabled(soundOn);
        }
    }


    @Override
    public int getWebCastStatus() {
        if (webCastTask == null) {
            return 0;
        }
        return webCastTask.reportStatus();
    }

    @Override
    public void destroyTask() {

        if (webCastTask != null) {
            webCastTask.release2();
            webCastTask = null;
            initialized = false;

        }
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
