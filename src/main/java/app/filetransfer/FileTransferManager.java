/*
 * Central singleton that routes file-transfer commands from peers by command ID and tracks which
 * peer IPs are connected. Incoming requests go to a `FileReceiveProc` (receive side) or a
 * `FileSendManager2` (send side), and replies are framed through the static `FileCommands`. Both
 * handlers share one main-looper `Handler` created in the constructor. Connect and disconnect
 * events reach the `ConnectionListener` on that main thread. A disconnect also cancels every
 * pending command and transfer for that IP.
 */
package app.filetransfer;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.quatetor.api.bean.FileInfo;
import com.quatetor.common.log.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.airplay.model.PlayCommand;
import app.filetransfer2.FileCommands;
import app.filetransfer2.FileReceiveProc;
import app.filetransfer2.FileSendManager2;
import app.filetransfer2.TcpThreadMgr;
import app.text.LogMessages;
import app.transfer.future.InvokeCallback2;

public class FileTransferManager {
    private FileReceiveProc downloadHandler;
    private FileSendManager2 uploadHandler;
    private Handler mainHandler;
    /**
     * The map holds each IP as both key and value, so it works as a concurrent set.
     */
    private ConcurrentHashMap<String, String> connectedIps = new ConcurrentHashMap<>();
    public TcpThreadMgr fileList=null;

    public void sendFileList(FileListResponse response) {
        // Answers with command 301, passing 0 and no payload; the stop path below passes 1 or 105
        // in the same position.
        FileCommands.prepareFrame(response.getCommand(), 301, 0, null, 0, true);
    }

    public void procCommand(int commandId, byte[] dataBuffer, String ip) {
        LogUtil.v("FileTransferManager"," procCommand() cmdId="+commandId);
        // Command IDs not listed here are dropped without a reply.
        switch (commandId) {
            case 300:
                downloadHandler.procRequest(commandId, dataBuffer, ip);
                break;
            case 301:
            case 303:
            case 305:
                FileCommands.onResponse(FileCommands.parseHeader(commandId, dataBuffer, ip));
                break;
            case 302:
                LogUtil.v("FileTransferManager"," procStop() cmdId="+commandId+" , ip="+ip);
                PlayCommand responseCommand = FileCommands.buildReply(FileCommands.parseHeader(commandId, dataBuffer, ip));
                // The stop request carries its action at byte 13 and a 2-byte file id at bytes
                // 14–15. Because `byte` is signed, raw values of 128 or more read as negative and
                // take the final 105 reply.
                byte actionType = dataBuffer[13];
                int fileId = MediaSessionCompat.readLittleEndian(dataBuffer, 14, 2);
                LogUtil.v("FileTransferManager"," procStop() actionType="+(int) actionType+" , fileId="+fileId);
                // Actions 0 and 6 are acknowledged with 303 before the receive-side task is
                // cancelled. Actions 1 to 5 go to the send side with no reply sent here.
                if (actionType == 0 || actionType == 6) {
                    FileCommands.prepareFrame(responseCommand, 303, 1, null, 0, true);
                    downloadHandler.procFileCancel(responseCommand, ip, fileId, actionType);
                } else if (actionType > 0 && actionType < 6) {
                    uploadHandler.stopSend(ip, fileId, actionType);
                } else {
                    FileCommands.prepareFrame(responseCommand, 303, 105, null, 0, true);
                }
                break;
            case 304:
                uploadHandler.retrySend(commandId, dataBuffer, ip);
                break;
        }
    }

    /**
     * The JVM builds the instance once, on the first `getInstance` call, when it initialises this
     * holder class.
     */
    private static class InstanceHolder {
        static FileTransferManager instance = new FileTransferManager();
    }

    public void sendInterruptRequest(String ip, int type, int fileId, long timeout, InvokeCallback2 callback) {
        LogMessages.appendIntAndLog(LogMessages.concatToBuilder(" sendInterruptRequest() ip=", ip, " , actionType=", type, " , fileId="), fileId,
                "FileTransferManager");
        // type 0 cancels on the sending side, type 1 on the receiving side
        if(type==0) {
            uploadHandler.cancelFile(ip,fileId);
        } else if (type == 1) {
            downloadHandler.cancelTask(ip, fileId);
        } else {
            // Any type other than 0 or 1 completes the callback with 1001 and sends nothing to the
            // peer.
            callback.operationComplete(1001, null);
            return;
        }

        // Only reached once the local task for that file has been cancelled.
        FileCommands.sendOption(ip, type, fileId, timeout, callback);
    }

    public static FileTransferManager getInstance() {
        return InstanceHolder.instance;
    }

    public void uploadFiles(String ip,List<FileInfo> files,long timeout, InvokeCallback2 callback) throws UnsupportedEncodingException {
        uploadHandler.sendFiles(ip, files, timeout, callback);
    }

    public FileSendManager2 getUploadHandler() {
        return uploadHandler;
    }

    private ConnectionListener listener;

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    private FileTransferManager(){
        // Every listener notification in this class is posted to this main-looper handler, and
        // both transfer handlers receive it too.
        mainHandler = new Handler(Looper.getMainLooper());
        downloadHandler = new FileReceiveProc(mainHandler);
        uploadHandler = new FileSendManager2(mainHandler);
        fileList = new TcpThreadMgr();
        // `fileList` is created and initialised once here, after both transfer handlers exist.
        fileList.init();
    }

    public void addConnection(final String ip) {
        connectedIps.put(ip, ip);
        if (listener != null) {
            // Connect notification is delayed by 2000 ms, while disconnect below is posted at
            // once. The listener is checked again inside because it may be cleared during the
            // delay.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onConnect(ip);
                    }
                }
            }, 2000);
        }
    }

    public void removeConnection(final String ip) {
        connectedIps.remove(ip);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDisconnect(ip);
                    }
                }
            });
        }
        // Teardown order: pending `FileCommands` tagged with this IP, then receive-side tasks,
        // then send-side tasks.
        FileCommands.cancelByTag(ip);
        downloadHandler.onDisconnect(ip);
        uploadHandler.cancelAll(ip);
    }

    public boolean handleFileList(FileListResponse response, String ip) {
        // Returns exactly the receive handler's `answer2` result.
        if (downloadHandler.answer2(response, ip)) {
            return true;
        }
        return false;
    }

    public void setDownloadListener(DownloadListener callback) {
        downloadHandler.setListener(callback);
    }

    public Collection<String> getConnectedIps() {
        // Returns the live values view of the concurrent map, not a snapshot.
        return connectedIps.values();
    }

    public FileReceiveProc getDownloadHandler() {
        return downloadHandler;
    }

    public void setUploadListener(UploadListener uploadListener) {
        uploadHandler.setCallback(uploadListener);
    }
}
