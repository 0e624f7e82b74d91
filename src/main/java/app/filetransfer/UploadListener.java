/*
 * Callbacks for an outgoing file's start, progress and completion.
 */
package app.filetransfer;

import com.quatetor.api.bean.FileInfo;

public interface UploadListener {
    void onUploadStart(FileInfo file);

    void onUploadProgress(FileInfo file, int percent);

    void onUploadComplete(FileInfo file, int result, int status);
}
