/*
 * Relays upload events for sent files to the main service with direction 1. onUploadStart goes to
 * reportSuccess, onUploadProgress hands its code to reportFailure, and onUploadComplete passes the
 * progress value on.
 */
package app.transfer.task;

import app.filetransfer.UploadListener;

import com.quatetor.api.bean.FileInfo;
import com.quatetor.common.log.LogUtil;

class FileSendCallback implements UploadListener {

        final FileTransferManager manager;

        FileSendCallback(final FileTransferManager manager) {

            this.manager = manager;
        }


        @Override
        public void onUploadStart(final FileInfo info) {

            LogUtil.d("file_transfer_task", "SendFileCallBack : onSuccess -- fileId = " + info.fileId
                    + " file = " + info.fileName + ", ip = " + info.ip);



            // reportSuccess sends status 0 for this file, with its name, path, id and IP.
            FileTransferManager.reportSuccess(this.manager, info);
        }

        @Override
        public void onUploadProgress(final FileInfo info, final int code) {
            LogUtil.d("file_transfer_task", "SendFileCallBack : onFailure -- fileId = " + info.fileId
                    + " file = " + info.fileName + ", ip = " + info.ip + ", code = "+code);
            // reportFailure may drop the stored list for this IP, depending on fileId and code.
            FileTransferManager.reportFailure(this.manager, info, code);
        }

        @Override
        public void onUploadComplete(final FileInfo info, int progress, int errorCode) {
            manager.moduleApi.mainServiceApi.onFileTransferProgress(1, progress, info.fileName,
                    info.filePath, info.fileId, info.ip);
        }


    }
