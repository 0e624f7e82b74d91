/*
 * Wraps one ProcTaskManager in a create, init and destroy lifecycle and forwards bus input to it.
 * createTask builds the manager, initTask starts it once, and destroyTask stops it and clears both
 * fields so the cycle can run again. Calls made while there is no manager return fixed codes
 * instead of throwing.
 */
package com.quatetor.proc.impl;

import app.proc.task.ProcTaskManager;

import com.quatetor.api.base.ProcTaskApi;
import com.quatetor.api.face.ProcServiceApi;
import com.quatetor.common.log.LogUtil;

public class ProcServiceImpl implements ProcServiceApi {

    private ProcTaskManager task = null;
    private boolean taskStarted = false;

    private ProcServiceImpl() {
    }

    @Override
    public int createTask() {
        if (task != null) {
            return 1004;
        }
        task = new ProcTaskManager();
        return 0;
    }

    @Override
    public void destroyTask() {
        if (task != null) {
            task.stop();
            task = null;
            taskStarted = false;
        }
    }

    @Override
    public int initTask() {
        if (task != null && !taskStarted) {
            LogUtil.i("ProcServiceImpl", "PROC_BUILD_TIME=20260127-17:39:55");
            // The flag is set before start6, so if start6 throws, later initTask calls keep
            // returning 1004 until destroyTask runs.
            taskStarted = true;
            task.start6();
            return 0;
        }
        return 1004;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public int receiveBus(int op_mode, int op_id, String local_ip, int local_port, byte[] in, int inlen,
                          ProcTaskApi resoult_sender, Object scb_result_sender_ops) {
        if (task != null) {
            return task.receiveBus2(op_mode, op_id, local_ip, local_port, in, inlen, resoult_sender, scb_result_sender_ops);
        }
        return 1002;
    }

}
