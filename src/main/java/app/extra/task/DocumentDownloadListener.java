package app.extra.task;

import app.text.LogMessages;
import app.extra.codec.WpsHelper;

import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.DownloadUtil;

import java.io.File;

// 文件下载监听器
/*package*/ class DocumentDownloadListener implements DownloadUtil.OnDownloadListener {
    private static final String TAG = "extra_task";

    private final ExtraTaskManager services;
    private final String docName;
    private final long docSize;
    private final String docExt;
    private int lastProgress;

    /*package*/ DocumentDownloadListener(ExtraTaskManager service,
                                         String strFileName, long nFilesize, String pResExt) {
        this.services = service;
        this.docName = strFileName;
        this.docSize = nFilesize;
        docExt = pResExt;
        // Starts at -1 so the first callback is always forwarded, even progress 0.
        lastProgress = -1;
    }

    @Override
    public void onDownloadSuccess(File file) {
        String message = "onDownloadSuccess() to call WPSUtil.openDocument()"
                + ", documentName=" + docName + ", documentSize=" + docSize;
        LogUtil.d(TAG, message);
        services.documentDownloading = false;
        // Completion is sent as the code 101 only when the extension can be opened. Otherwise -2
        // is sent, and failure sends -1. Receivers tell these codes apart from real progress.
        if(WpsHelper.isOpenable(docExt)) {
            LogUtil.i(TAG, "onDownloadSuccess" +
                    "() call onDocumentDownloadProgress(" + 101 + ")");
            services.moduleApi.mainServiceApi.onDocumentDownloadProgress(
                    docName, 101);
        } else {
            LogUtil.w(TAG, "onDownloadSuccess" +
                    "() call onDocumentDownloadProgress(" + -2 + ")");
            services.moduleApi.mainServiceApi.onDocumentDownloadProgress(
                    docName, -2);
        }
    }

    @Override
    public void onDownloading(int progress) {
        services.documentDownloading = true;
        // Repeated values are dropped, so each progress value reaches the main service once per
        // change.
        if(lastProgress != progress) {
            LogMessages.logDebugConcat("onDownloading() progress=", progress, TAG);
            lastProgress = progress;
            services.moduleApi.mainServiceApi.onDocumentDownloadProgress(
                    docName, progress);
        }
    }

    @Override
    public void onDownloadFailed(Exception e) {
        services.documentDownloading = false;
        LogUtil.w(TAG, "onDownloadFailed() failure"
                + ", because: exception"
                + ", e=" + e.toString()
                + ", call onDocumentDownloadProgress(" + -1 + ")"
        );
        services.moduleApi.mainServiceApi.onDocumentDownloadProgress(
                docName, -1);
    }

    @Override
    public void onCancel() {
        // Cancel only clears the flag and sends no progress code to the main service.
        services.documentDownloading = false;
    }
}
