/*
 * Callbacks for a received file list and for each file's start, progress and completion.
 */
package app.filetransfer;

import com.quatetor.api.bean.FileInfo;

public interface DownloadListener {
    void onFileListReceived(FileListResponse response);

    void onFileStart(FileInfo file);

    void onFileProgress(FileInfo file, int percent);

    void onFileComplete(FileInfo file, int result, int status);
}
