/*
 * Wraps one CmdDispatcher in a create, init and destroy lifecycle, calling registerPorts in
 * initTask and releasePorts in destroyTask. Listener registration and sending pass straight
 * through to the dispatcher. Without a dispatcher, listener calls do nothing and sends return
 * 1002.
 */
package com.quatetor.protocol.impl;

import app.dispatch.CmdDispatcher;

import com.quatetor.api.face.ProtocolServiceApi;
import com.quatetor.common.log.LogUtil;

public class ProtocolServiceImpl implements ProtocolServiceApi {

    private CmdDispatcher task = null;
    private boolean taskStarted = false;

    private ProtocolServiceImpl() {
    }

    @Override
    public int createTask() {
        if (task != null) {
            return 1004;
        }
        task = new CmdDispatcher();
        return 0;
    }

    @Override
    public void destroyTask() {
        if (task != null) {
            task.releasePorts();
            // Clearing the reference and the flag after releasePorts lets a later createTask and
            // initTask build and start a fresh dispatcher.
            task = null;
            taskStarted = false;
        }
    }

    @Override
    public int initTask() {
        if (task != null && !taskStarted) {
            LogUtil.i("ProtocolServiceImpl", "PROTOCOL_BUILD_TIME=20260127-17:39:55");
            taskStarted = true;
            // taskStarted is set before registerPorts, so if that call throws, further initTask
            // calls return 1004 until destroyTask.
            task.registerPorts();
            return 0;
        }
        return 1004;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public void registCmdListener(CmdListener cmdListener) {
        // A listener registered while no dispatcher exists is dropped, not queued, so registration
        // has to follow createTask.
        if (task != null) {
            task.registerCmdListener(cmdListener);
        }
    }

    @Override
    public void registMemCmdListener(MemCmdListener memCmdListener) {
        if (task != null) {
            task.registerMemCmdListener(memCmdListener);
        }
    }

    @Override
    public int sendAsync(int opId, String destIp, int destPort, byte[] msg, int len) {
        if (task != null) {
            // sendAsync and sendSync differ only in the first send2 argument, which is false here
            // and true in sendSync.
            return task.send2(false, opId, destIp, destPort, msg, len);
        }
        return 1002;
    }

    @Override
    public int sendSync(int opId, String destIp, int destPort, byte[] msg, int len) {
        if (task != null) {
            return task.send2(true, opId, destIp, destPort, msg, len);
        }
        return 1002;
    }

    @Override
    public void unregistCmdListener(CmdListener cmdListener) {
        if (task != null) {
            task.unregisterCmdListener(cmdListener);
        }
    }

    @Override
    public void unregistMemCmdListener(MemCmdListener memCmdListener) {
        if (task != null) {
            task.unregisterMemCmdListener(memCmdListener);
        }
    }

}
