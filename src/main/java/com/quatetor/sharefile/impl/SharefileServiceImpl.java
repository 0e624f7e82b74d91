/*
 * Fronts a file-transfer manager for sending, accepting and cancelling transfers, with a create,
 * init and destroy lifecycle. Connection lists and the data server live in a separate
 * app.filetransfer.FileTransferManager singleton. For that reason destroyTask shuts the server
 * down and initTask rebuilds it, with a static flag carrying that state between the two calls.
 */
package com.quatetor.sharefile.impl;

import app.filetransfer2.TcpThreadMgr;
import app.transfer.task.FileTransferManager;

import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.face.SharefileServiceApi;
import com.quatetor.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SharefileServiceImpl implements SharefileServiceApi {

    private FileTransferManager task = null;
    private boolean taskStarted = false;
    /** Whether destroyTask closed the data server of the app.filetransfer.FileTransferManager singleton. */
    private static boolean dataServerClosed = false;

    private SharefileServiceImpl() {
    }

    @Override
    public int createTask() {
        if (task != null) {
            return 1004;
        }
        task = new FileTransferManager();
        return 0;
    }

    @Override
    public void destroyTask() {
        if (task != null) {
            // app.filetransfer.FileTransferManager is a singleton, so its connections must be
            // released explicitly. Dropping the task reference does not reach it.
            app.filetransfer.FileTransferManager.getInstance().fileList.exit2();
            dataServerClosed = true;
            task = null;
            taskStarted = false;
        }
    }

    @Override
    public List<String> getAllFileClients() {
        if (task != null) {
            // The connected IPs are copied into a new list. When there is no task an empty list is
            // returned, never null.
            return new ArrayList<String>(app.filetransfer.FileTransferManager.getInstance().getConnectedIps());
        }
        return new ArrayList<String>();
    }

    @Override
    public int initTask() {
        if (task != null && !taskStarted) {
            LogUtil.i("SharefileServiceImpl", "SHAREFILE_BUILD_TIME=20260127-17:39:55");
            taskStarted = true;
            // task.init runs before the rebuild check, so the first initTask after construction
            // finds the flag false and keeps the server already in place.
            task.init();
            // The singleton starts its data server once; after a destroyTask, a new one is started.
            if (dataServerClosed) {
                app.filetransfer.FileTransferManager.getInstance().fileList = new TcpThreadMgr();
                app.filetransfer.FileTransferManager.getInstance().fileList.init();
                dataServerClosed = false;
            }
            return 0;
        }
        return 1004;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public int procFileRequest(String fromIp, int notConsent) {
        LogUtil.d("SharefileServiceImpl", "procFileRequest()  devIp=" + fromIp + " , action=" + notConsent);
        if (task == null) {
            return 0;
        }
        // A value of 0 accepts the incoming file, and any other value cancels that sender's
        // transfer. Both branches and the no-task case return 0.
        if (notConsent == 0) {
            task.receiveFile(fromIp);
            return 0;
        } else {
            task.cancelTransfer(fromIp);
            return 0;
        }
    }

    @Override
    public void sendInterruptRequest(String srcIp, int destPort, int op) {
        if (task != null) {
            task.sendCommand(srcIp, destPort, op);
        }
    }

    @Override
    public int startSendFile(String destIp, List<FileInfo> paths) {
        if (task != null) {
            return task.sendFiles(destIp, paths);
        }
        return 0;
    }

}
