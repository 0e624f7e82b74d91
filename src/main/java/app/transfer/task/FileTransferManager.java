/*
 * Sets up file sharing between the protocol service and the transfer singleton, and turns transfer
 * events into main-service calls. init registers the command listener, prepares the per-IP map and
 * the storage folder, and attaches the three listener classes when sharing is configured on.
 * ReceiveCallback stores incoming file lists in transferTasks, and receiveFile or cancelTransfer
 * later consume them by IP. sendFiles and sendCommand start outgoing work, and its results come
 * back through callbacks and FileSendCallback.
 */
package app.transfer.task;

import android.os.Environment;
import android.util.Log;

import app.filetransfer.FileListResponse;
import app.transfer.future.InvokeCallback2;

import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.common.BuiltConfig;
import com.quatetor.api.face.ProtocolServiceApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ReflectUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Links the protocol command stream and app.filetransfer.FileTransferManager to the main service. Direction 1 is
 * send and 0 is receive.
 */
public class FileTransferManager {

    /**
     * Computed once when the class loads, from the external storage root plus a fixed folder name.
     * receiveFile hands this path on with each list.
     */
    public static final String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FileTransfer";

    ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");


    /**
     * Null until init runs, so reportFailure, cancelTransfer and receiveFile need init first. The
     * map holds at most one list per IP.
     */
    Map<String, FileListResponse> transferTasks;



    private ProtocolServiceApi.CmdListener cmdListener = new ProtocolServiceApi.CmdListener() {
        @Override
        public int receive(final int event,final int unused, final String ip, final int cmdId, final byte[] content, final int count, final int[] results) {

            // Only events 300 to 305 go to app.filetransfer.FileTransferManager. results[0] = 1 marks them as
            // handled; other events leave results untouched.
            switch (event) {
                case 300:
                case 301:
                case 302:
                case 303:
                case 304:
                case 305:
                    results[0] = 1;

                    app.filetransfer.FileTransferManager.getInstance().procCommand(event, content, ip);

                    // Handled and unhandled events both return 0, so only results[0] tells them
                    // apart.
                    return 0;

                default:

            }

            return 0;
        }
    };


    public int init() {

        moduleApi.protocolServiceApi.registCmdListener(cmdListener);

        // The guard lets a repeated init keep the stored lists, but registCmdListener is still
        // called again each time.
        if (transferTasks == null) {
            transferTasks = new HashMap<>();
        }

        // 创建文件接受文件夹
        try {
            File folder = new File(storagePath);
            // mkdirs returns false when the folder already exists or cannot be made. createNewFile
            // is then tried at the same path, and an IOException there is only printed.
            if(!folder.mkdirs()) {
                folder.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Unless this setting is 1, the transfer singleton gets none of the three listeners from
        // this class.
        if(BuiltConfig.i("shareFile")==1){
            app.filetransfer.FileTransferManager.getInstance().setListener(new ChannelListener(this));
            app.filetransfer.FileTransferManager.getInstance().setUploadListener(new FileSendCallback(this));
            app.filetransfer.FileTransferManager.getInstance().setDownloadListener(new ReceiveCallback(this));
        }


        return 0;
    }

    static void reportSuccess(final FileTransferManager manager, final FileInfo info) {
        manager.moduleApi.mainServiceApi.onFileTransferStatus(1, 0, info.fileName,
                info.filePath, info.fileId, info.ip);
    }

    static void reportFailure(final FileTransferManager manager, final FileInfo info, final int code) {
        // The checks run in order, so fileId 0 wins over the code: fileId 0 with code 1003 sends
        // transfer status 1, not client status 0. The first three branches also drop the stored
        // list for the IP, while any other code only reports a per-file status.
        if (info.fileId == 0) {
            manager.moduleApi.mainServiceApi.onTransferStatus(1, 1, info.ip);
            manager.transferTasks.remove(info.ip);
            LogUtil.d("file_transfer_task", "updateTransferByFailure MSG_TRANSFER_CANCEL_BY_CLIENT -- ip = "
                    + info.ip + ", fileId = " + info.fileId + ", code = " + code);
            // 客户端关闭
        } else if (code == 1003) {

            LogUtil.d("file_transfer_task", "updateTransferByFailure code == ResponseCode.ERR_CLIENT_DISCONNECT -- ip = " + info.ip);
            manager.moduleApi.mainServiceApi.onFileClientStatusChanged(info.ip, 0);
            manager.transferTasks.remove(info.ip);

        } else if (code == 1106) {
            LogUtil.d("file_transfer_task", "updateTransferByFailure code == ResponseCode.ERR_SEND_EXCEPTION -- ip = " + info.ip);
            manager.moduleApi.mainServiceApi.onTransferStatus(1, code, info.ip);
            manager.transferTasks.remove(info.ip);
        } else {
            manager.moduleApi.mainServiceApi.onFileTransferStatus(1, code, info.fileName, info.filePath, info.fileId, info.ip);
        }
    }


    public int cancelTransfer(final String ip) {
        // A missing entry passes null to sendFileList. The entry is removed only after it has been
        // sent.
        app.filetransfer.FileTransferManager.getInstance().sendFileList(transferTasks.get(ip));
        transferTasks.remove(ip);
        return 0;
    }

    public void sendCommand(final String ip, final int event, final int cmdId) {

        // Uses a 5000 ms timeout and ignores the result code.
        app.filetransfer.FileTransferManager.getInstance().sendInterruptRequest(ip, event, cmdId, 5000L, new InvokeCallback2(){
            @Override
            public void operationComplete(int code, byte[] responseAll) {

            }
        });

    }

    public int receiveFile(final String ip) {
        app.filetransfer.FileTransferManager.getInstance().handleFileList(transferTasks.get(ip), storagePath);
        return 0;
    }

    public int sendFiles(final String ip, final List<FileInfo> files) {


        try {
            Log.d("file_transfer_task", "发送文件请求： ip = " + ip);
            // Waits up to 91000 ms. The callback maps code 1 to status 0 and any other code to 1,
            // so 1002, for example, becomes 1.
            app.filetransfer.FileTransferManager.getInstance().uploadFiles(ip, files, 91000L,new InvokeCallback2(){

                @Override
                public void operationComplete(int code, byte[] responseAll) {
                    Log.d("file_transfer_task", "发送文件请求回调： " + code + ", ip = " + ip);
                    moduleApi.mainServiceApi.onTransferStatus(1, code == 1 ? 0 : 1, ip);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            Log.d("file_transfer_task", "发送文件请求：ERROR = " + e.getMessage());
            // On an encoding failure the status is reported as 1, and the method returns 1 instead
            // of 0.
            moduleApi.mainServiceApi.onTransferStatus(1, 1, ip);
            return 1;
        }

        return 0;
    }



}
