package app.filetransfer2;

import com.quatetor.api.bean.FileInfo;

/**
 * Reports a file result to the listener of the owning proc.
 */
class ReplyTask implements Runnable {
    final FileTransferProc proc;
    final int result;
    final FileInfo fileInfo;

    ReplyTask(FileTransferProc proc, FileInfo fileInfo, int result) {
        this.proc = proc;
        this.fileInfo = fileInfo;
        this.result = result;
    }

    @Override
    public void run() {
        if (proc.listener != null) {
            proc.listener.onFileProgress(fileInfo, result + 1100);
        }
    }
}
