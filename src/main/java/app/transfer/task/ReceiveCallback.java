/*
 * Relays download events for received files to the main service with direction 0. It also stores
 * each incoming file list in the manager's per-IP map before announcing the request. onFileStart
 * reports status 0, onFileProgress passes its code as the status, and onFileComplete forwards the
 * progress value.
 */
package app.transfer.task;

import app.filetransfer.DownloadListener;
import app.filetransfer.FileListResponse;

import com.quatetor.api.bean.FileInfo;
import com.quatetor.common.log.LogUtil;

class ReceiveCallback implements DownloadListener {

        final FileTransferManager manager;

        ReceiveCallback(FileTransferManager manager) {

            this.manager = manager;
        }

        @Override
        public void onFileStart(final FileInfo info) {
            LogUtil.v("file_transfer_task"," setReceiveCallBack()  onSuccess() FileInfo="+info.toString());

            // Sends status 0 for the file itself, the same status value that reportSuccess sends
            // for uploads.
            manager.moduleApi.mainServiceApi.onFileTransferStatus(0, 0,
                    info.fileName, info.filePath, info.fileId, info.ip);
        }

        @Override
        public void onFileProgress(final FileInfo info, final int code) {
            manager.moduleApi.mainServiceApi.onFileTransferStatus(0, code, info.fileName,
                    info.filePath, info.fileId, info.ip);
        }

        @Override
        public void onFileComplete(final FileInfo info, int progress, int errorCode) {
            // Only the progress value is forwarded here, with the file's name, path, id and IP.
            manager.moduleApi.mainServiceApi.onFileTransferProgress(0, progress, info.fileName,
                    info.filePath, info.fileId, info.ip);
        }

        @Override
        public void onFileListReceived(FileListResponse response) {

            // A new list from the same IP replaces the earlier one. receiveFile and
            // cancelTransfer look it up by that IP.
            manager.transferTasks.put(response.getCommand().currentPlayIp, response);
            // The list is stored before this call, so it is already in the map by the time the
            // request is announced.
            manager.moduleApi.mainServiceApi.onFileTransferRequest(response.getCommand().currentPlayIp,
                    response.getFiles());
        }


    }
