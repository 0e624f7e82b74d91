/*
 * When run, calls the owner's callback, if set, with onUploadProgress, passing a new FileInfo that
 * carries only fileId 0 and the IP, and the value port + 1100.
 */
package app.filetransfer2;

import com.quatetor.api.bean.FileInfo;

class ResendTask implements Runnable {
    ResendTask(FileSendManager2 fileSendManager2, String ip, int port) {
        this.owner=fileSendManager2;
        this.ip=ip;
        this.port=port;
    }

    final FileSendManager2 owner;
    final String ip;
    final int port;

    @Override
    public void run() {
        if (owner.callback != null) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.fileId = 0;
            fileInfo.ip = ip;
            owner.callback.onUploadProgress(fileInfo, port + 1100);
        }
    }
}
