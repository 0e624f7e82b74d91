/*
 * Downloads the GPU test tool through the activity's downloadFile and reflects its progress on
 * btnTestGpu. On success the file is installed silently on a new thread, and
 * checkGpuAvailability(1) runs right after that thread is started.
 */
package com.android.toofifi.ui.activity;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.ApkInstaller;

import java.io.File;

class DownloadGpuToolRunnable implements Runnable {
    final TestToolActivity activity;
    final String url;
    final String savePath;

    DownloadGpuToolRunnable(TestToolActivity activity, String url, String savePath) {
        this.activity = activity;
        this.url = url;
        this.savePath = savePath;
    }

    public void run() {
        this.activity.downloadFile(this.url, this.savePath, new TestToolActivity.DownloadCallback() {
            public void onDownloading(final int progress) {
                AppLog.logDetail(TestToolActivity.TAG, "onDownloadSuccess() , progress=" + progress);
                // View.post queues each label change on the UI thread, whichever thread reports
                // progress.
                activity.btnTestGpu.post(new Runnable() {
                    public void run() {
                        activity.btnTestGpu.setText(LogMessages.newBuilder("下载GPU测试工具  (下载完成 ")
                                .append(progress).append("%)").toString());
                    }
                });
                // At exactly 100 a second post follows the percentage one; posts to the same view
                // run in order, so the installing label is what remains shown.
                if (progress == 100) {
                    activity.btnTestGpu.post(new Runnable() {
                        public void run() {
                            activity.btnTestGpu.setText("GPU测试工具  (安装中......)");
                        }
                    });
                }

            }

            public void onDownloadFailed(Exception e) {
                AppLog.log(TestToolActivity.TAG, "onDownloadSuccess() to call WPSUtil.openDocument(), e=" + e);
            }

            public void onDownloadSuccess(final File file) {
                String command = LogMessages.concatFile("pm install -r -d ", file);
                AppLog.log(TestToolActivity.TAG, "onDownloadSuccess() , file=" + file + ", str=" + command);
                (new Thread(new Runnable() {
                    public void run() {
                        ApkInstaller.silentInstallApk(ClientApplication.getInstance(), file.getAbsolutePath());
                    }
                })).start();
                activity.checkGpuAvailability(1);
            }
        });
    }
}
