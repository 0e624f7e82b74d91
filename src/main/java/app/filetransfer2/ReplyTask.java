package app.filetransfer2;

import com.quatetor.api.bean.FileInfo;

/**
 * Reports a file result to the callback of the owning send manager.
 */
class ReplyTask implements Runnable {
    final FileSendManager2 proc;
    final int result;
    final FileInfo fileInfo;

    ReplyTask(FileSendManager2 proc, FileInfo fileInfo, int result) {
        this.proc = proc;
        this.fileInfo = fileInfo;
        this.result = result;
    }

    @Override
    public void run() {
        if (proc.callback != null) {
            proc.callback.onUploadProgress(fileInfo, result + 1100);
        }
    }
}
