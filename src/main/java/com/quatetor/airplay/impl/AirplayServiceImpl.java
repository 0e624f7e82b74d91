/*
 * Forwards every Airplay call to one AirplayController that exists only between createTask and
 * destroyTask. createTask builds the controller, initTask marks it initialized once, and
 * destroyTask releases it and clears both. Without a controller, activate and init return 1002,
 * onNotify returns 0 and the void methods do nothing. isNull always answers false.
 */
package com.quatetor.airplay.impl;

import airplay.control.AirplayController;

import com.quatetor.api.face.AirplayServiceApi;
import com.quatetor.common.log.LogUtil;

public class AirplayServiceImpl implements AirplayServiceApi {
    private AirplayController delegate = null;
    private boolean initialized = false;

    private AirplayServiceImpl() {
    }

    @Override
    public int activate(String[] cmd, StringBuffer rsp) {
        return delegate != null ? delegate.activateAirplay(cmd, rsp) : 1002;
    }

    @Override
    public int createTask() {
        // A second createTask while a controller exists returns 1004 and keeps the existing one.
        if (delegate != null) {
            return 1004;
        }
        delegate = new AirplayController();
        return 0;
    }

    @Override
    public void destroyTask() {
        if (delegate != null) {
            delegate.releaseAirplay();
            delegate = null;
            // Clearing the flag lets the next createTask and initTask pair run again.
            initialized = false;
        }
    }

    @Override
    public int init(String[] cmd) {
        return delegate != null ? delegate.initAirplay(cmd) : 1002;
    }

    @Override
    public int initTask() {
        // Succeeds once per created controller; with no controller, or when already initialized,
        // it returns 1004.
        if (delegate != null && !initialized) {
            LogUtil.i("AirplayServiceImpl", "AIR_BUILD_TIME=20260127-17:39:55");
            initialized = true;
            return 0;
        }
        return 1004;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public void notifySenderStop(String bundleName, int nStop) {
        if (delegate != null) {
            delegate.notifySenderStop2(bundleName, nStop);
        }
    }

    @Override
    public int onNotify(int what, String[] szValue, long param) {
        return delegate != null ? delegate.onNotify2(what, szValue, param) : 0;
    }

    @Override
    public void rename(String name) {
        if (delegate != null) {
            delegate.renameAirplay(name);
        }
    }

    @Override
    public void setLogLevel(int level) {
        if (delegate != null) {
            delegate.setAirplayLogLevel(level);
        }
    }

    @Override
    public void setPassword(String password) {
        if (delegate != null) {
            delegate.setAirplayPassword(password);
        }
    }

    @Override
    public void uninit() {
        if (delegate != null) {
            delegate.uninitAirplay();
        }
    }

}
