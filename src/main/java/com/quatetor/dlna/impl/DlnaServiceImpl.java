package com.quatetor.dlna.impl;

import app.dlna.task.DlnaController;

import com.quatetor.api.face.DlnaServiceApi;

/**
 * Holds at most one DlnaController. createTask must run before initTask; until then every call
 * does nothing.
 */
public class DlnaServiceImpl implements DlnaServiceApi {
    private DlnaServiceImpl() {
    }

    private DlnaController dlnaTask;

    private boolean initialized = false;

    @Override
    public int createTask() {
        if (dlnaTask != null) {
            return 1004;
        }
        dlnaTask = new DlnaController();
        return 0;
    }

    @Override
    public int initTask() {
        if (dlnaTask == null || initialized) {
            return 1004;
        }
        initialized = true;
        return dlnaTask.init2();
    }

    @Override
    public void destroyTask() {
        if (dlnaTask != null) {
            dlnaTask.destroy2();
            dlnaTask = null;
            initialized = false;
        }
    }

    @Override
    public void setDeviceName(String name) {
        if (dlnaTask == null) {
            return;
        }
        dlnaTask.setDeviceName3(name);
    }

    @Override
    public int onNotify(int type, String[] strings, long timeCount) {
        if (dlnaTask == null) {
            return 0;
        }
        return dlnaTask.onNotify5(type, strings, timeCount);
    }

    @Override
    public void setDLNASwitch(boolean isOn) {
        if (dlnaTask == null) {
            return;
        }
        if (isOn) {
            dlnaTask.openDlna();
        } else {
            dlnaTask.closeDlna();
        }
    }

    @Override
    public void notifySenderStop(String ip, int stopType) {
        if (dlnaTask == null) {
            return;
        }
        dlnaTask.notifySenderStop5(ip, stopType);
    }

    @Override
    public void notifySenderAlive(String ip) {
        if (dlnaTask == null) {
            return;
        }
        dlnaTask.rebindDeviceName(ip);
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
