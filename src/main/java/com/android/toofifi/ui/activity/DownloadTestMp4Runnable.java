/*
 * Downloads the test video through the activity's downloadFile and mirrors its state on btnTest: a
 * percentage label while downloading, a failure label on error, and the plain entry label on
 * success. Each label change is posted to the button so it runs on the UI thread.
 */
package com.android.toofifi.ui.activity;

import app.text.LogMessages;

import com.android.torsavel.common.AppLog;

import java.io.File;

class DownloadTestMp4Runnable implements Runnable {
    final TestToolActivity activity;
    final String url;
    final String savePath;

    DownloadTestMp4Runnable(TestToolActivity activity, String url, String savePath) {
        this.activity = activity;
        this.url = url;
        this.savePath = savePath;
    }

    public void run() {
        this.activity.downloadFile(this.url, this.savePath, new TestToolActivity.DownloadCallback() {
            // progress is final so the posted Runnable can still read it when it runs later.
            public void onDownloading(final int progress) {
                LogMessages.logInfoConcat("downloadTestMp4() call onDownloadSuccess() , progress=", progress, TestToolActivity.TAG);
                activity.btnTest.post(new Runnable() {
                    public void run() {
                        activity.btnTest.setText(LogMessages.newBuilder("下载测试视频  (下载完成 ")
                                .append(progress).append("%)").toString());
                    }
                });
            }

            // The exception is only logged; the user sees just the failure label.
            public void onDownloadFailed(Exception e) {
                AppLog.log(TestToolActivity.TAG, "downloadTestMp4() call onDownloadSuccess() to call WPSUtil.openDocument(), e=" + e);
                activity.btnTest.post(new Runnable() {
                    public void run() {
                        activity.btnTest.setText("进入测试界面 (下载失败)");
                    }
                });
            }

            // Success resets the button to its entry label without a suffix; the file is only
            // logged here.
            public void onDownloadSuccess(final File file) {
                AppLog.log(TestToolActivity.TAG, "downloadTestMp4() call onDownloadSuccess() , file=" + file);
                activity.btnTest.post(new Runnable() {
                    public void run() {
                        activity.btnTest.setText("进入测试界面");
                    }
                });
            }
        });
    }
}
