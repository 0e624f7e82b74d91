/*
 * Runnable that reports to the owning sender's callback, when one is set, that uploading of the
 * given file has started.
 */
package app.filetransfer2;

import com.quatetor.api.bean.FileInfo;

class FileInfoTask implements Runnable {
    final FileInfo info;
    final FileSendManager2 owner;

    FileInfoTask(FileSendManager2 owner, FileInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onUploadStart(info);
        }
    }
}
