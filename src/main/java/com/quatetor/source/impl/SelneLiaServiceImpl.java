/*
 * Wraps one SelneLiaController behind the SelneLiaServiceApi interface and tracks its lifecycle
 * with two flags. Callers run createTask, then initTask, then the play-control and query methods,
 * and finally destroyTask, which clears both flags so the cycle can start again. Every method
 * except createTask and isNull does nothing while no controller exists. Some calls go to the
 * controller itself and others go to the SourcePlayerController singleton.
 */
package com.quatetor.source.impl;

import app.player.SourcePlayerController;
import app.selnelia.SelneLiaController;

import com.quatetor.api.common.ISourcePlayer;
import com.quatetor.api.face.SelneLiaServiceApi;
import com.quatetor.common.log.LogUtil;

public class SelneLiaServiceImpl implements SelneLiaServiceApi {

    /**
     * Non-null between createTask and destroyTask. The other methods check only this field, so
     * they pass once createTask has run, even before initTask.
     */
    private SelneLiaController castTask = null;

    /**
     * Set by initTask and cleared by destroyTask, so a second initTask in the same cycle returns
     * 1004.
     */
    private boolean taskInitialized = false;

    @Override
    public void destroyTask() {
        if (castTask == null) return;
        LogUtil.i("selnelia_task", "destroy()");
        SourcePlayerController.getInstance().destroy();
        castTask = null;
        taskInitialized = false;
    }

    @Override
    public int initTask() {
        if (castTask == null || taskInitialized) return 1004;
        LogUtil.i("SelneLiaServiceImpl", "MEDIA_BUILD_TIME=20260127-17:39:55");
        taskInitialized = true;
        LogUtil.i("selnelia_task", "init() enter.");
        // Fetches the shared player controller and discards the result; destroyTask later calls
        // destroy on that same singleton.
        SourcePlayerController.getInstance();
        LogUtil.i("selnelia_task", "init() exit, callCode=0");
        return 0;
    }

    /*******************************播放控制******************************/

    @Override
    public int onNotify(int i, String[] record, long recordNum) {
        if (castTask == null) return 0;
        castTask.onNotify(i, record, recordNum);
        return 0;
    }

    @Override
    public void notifySenderStop(String senderIP, int cause) {
        if (castTask == null) return;
        castTask.notifySenderStop(senderIP, cause);
    }

    @Override
    public void setSoundOnByIp(String ip, boolean soundOn) {
        if (castTask == null) return;
        SourcePlayerController.getInstance().dispatchSoundChange(ip, soundOn);
    }

    @Override
    public void pullSenderPlay(String isNeedSound) {
        if (castTask == null) return;
        SourcePlayerController.getInstance().dispatchStart();
    }

    /*******************************播放监听注册****************************/
    //注册播放状态回调
    @Override
    public int setSourcePlayerCallback(ISourcePlayer.SourcePlayerCallback callback) {
        if (castTask == null) return 0;
        if (callback == null) {
            LogUtil.i("selnelia_task", "setSourcePlayerCallback() callback == null");
        } else {
            SourcePlayerController.getInstance().setPlayerCallback(callback);
        }
        return 0;
    }

    @Override
    public int getSelneLiaStatus() {
        if (castTask == null) return 0;
        return castTask.getPlayStatus();
    }

    @Override
    public int createTask() {
        // A second call before destroyTask returns 1004 and keeps the existing controller.
        if (castTask != null) return 1004;
        castTask = new SelneLiaController();
        return 0;
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
