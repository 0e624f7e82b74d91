/*
 * Wraps a single MiracastTaskHandler behind the service interface with a create, init and destroy
 * lifecycle. createTask builds the handler, initTask starts it once, and destroyTask releases it
 * and clears the init flag so the cycle can start again. All other calls forward to the handler
 * only while one exists and otherwise do nothing or return 0. Calls made out of order return 1004.
 */
package com.quatetor.miracast.impl;

import com.quatetor.api.face.MiracastServiceApi;
import com.quatetor.common.log.LogUtil;
import com.quatetor.miracast.core.MiracastTaskHandler;

public class MiracastServiceImpl implements MiracastServiceApi {
    private MiracastTaskHandler engine = null;
    private boolean initialized = false;

    /**
     * The constructor is private, so no other class can build an instance with new.
     */
    private MiracastServiceImpl() {
    }

    @Override
    public int createTask() {
        if (engine != null) {
            return 1004;
        }
        engine = new MiracastTaskHandler();
        return 0;
    }

    @Override
    public void destroyTask() {
        if (engine != null) {
            engine.destroy();
            engine = null;
            initialized = false;
        }
    }

    @Override
    public int initTask() {
        // Rejects init before createTask, and a second init without a destroy in between.
        if(engine == null || initialized) {
            return 1004;
        }
        
        LogUtil.i("MiracastServiceImpl", "MEDIA_BUILD_TIME=20260127-17:39:55");
        initialized = true;
        engine.init();
        return 0;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public void notifySenderStop(String ip, int i) {
        if (engine != null) {
            engine.notifySenderStop(ip, i);
        }
    }

    @Override
    public int onNotify(int i, String[] strArr, long j) {
        if (engine != null) {
            return engine.onNotify(i, strArr, j);
        }
        // With no handler, the call reports 0 and does not fail.
        return 0;
    }

    @Override
    public void rename(String str) {
        if (engine != null) {
            engine.renameMiracast(str);
        }
    }

    @Override
    public void resetMiracast() {
        if (engine != null) {
            engine.resetMiracast();
        }
    }

    @Override
    public void setMiracastSwitch(boolean isShow, boolean flag) {
        if (engine != null) {
            engine.setMiracastSwitch(isShow, flag);
        }
    }
}
