/*
 * Keeps the static WebServerTask.service in step with the server's state. It holds the owning
 * service while the server runs and is cleared when the server stops or fails.
 * WebServiceImpl.destroyTask reads that field to stop the service.
 */
package com.quatetor.web.server;

import core.web.support.task.WebServerTask;

import com.quatetor.common.log.LogUtil;
import com.yanzhenjie.andserver.Server;

class ServerStateListener implements Server.ServerListener {
    final AndServerService service;

    ServerStateListener(AndServerService service) {
        this.service = service;
    }

    @Override
    public void onStarted() {
        WebServerTask.service = service;
        LogUtil.d("web_andServ", "serverStart()" );
    }

    @Override
    public void onStopped() {
        WebServerTask.service = null;
        LogUtil.i("web_andServ", "onStopped()");
    }

    @Override
    public void onException(Exception e) {
        // Errors clear the field just like a stop does, so destroyTask will not stop a service
        // whose server failed.
        WebServerTask.service = null;
        LogUtil.e("web_andServ", "onError() e="+e.toString());
    }
}
