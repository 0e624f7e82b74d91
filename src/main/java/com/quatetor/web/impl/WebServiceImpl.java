/*
 * Drives a WebServerTask through WebServiceApi as a create-then-init cycle. createTask makes the
 * task, initTask starts it once, and destroyTask stops the service the task last recorded and
 * resets both fields so the cycle can run again. Calls made out of this order return 1004 instead
 * of 0.
 */
package com.quatetor.web.impl;

import android.app.Service;

import core.web.support.task.WebServerTask;

import com.quatetor.api.face.WebServiceApi;
import com.quatetor.common.log.LogUtil;

public class WebServiceImpl implements WebServiceApi {
    /**
     * Set by initTask and cleared by destroyTask, so the same task is started at most once.
     */
    private boolean initialized = false;

    private WebServiceImpl() {
    }

    private WebServerTask server = null;

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public int createTask() {
        // A second create while a task exists returns 1004 and keeps the existing task.
        if (server != null) {
            return 1004;
        }
        server = new WebServerTask();
        return 0;
    }

    @Override
    public int initTask() {
        // Init needs a created task that has not been started yet; otherwise it returns 1004.
        if (server == null || initialized) {
            return 1004;
        }
        LogUtil.i("WebServiceImpl", "WEB_BUILD_TIME=20260127-17:39:56");
        initialized = true;
        server.start();
        return 0;
    }

    @Override
    public void destroyTask() {
        if (server != null) {
            // ServerStateListener sets this field when the server starts and clears it on stop or
            // error, so it may be null here.
            Service service = WebServerTask.service;
            if (service != null) {
                service.stopSelf();
                WebServerTask.service = null;
            }
            server = null;
            initialized = false;
        }
    }

}
