/*
 * Shows and controls an APK download run by the shared ApkDownloader. On create it registers
 * itself as a download listener and makes sure the Download folder exists on external storage. It
 * then points the downloader at the URL saved in preferences and at a local file named after the
 * server version. After that it either starts the download or waits for the pause/continue button.
 * Progress is kept in the start_position preference so a later dialog can restore the bar, and
 * onStop unregisters the listener. A finished download is broadcast through HandlerBroadcaster
 * with what 1211 and the file path.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.widget.Button;

import app.download.ApkDownloader;

import com.android.toofifi.R;
import com.android.torsavel.base.AppUpdater;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.view.widget.NumberProgressBar;

import java.io.File;

public class DownloadProgressDialog
        extends Dialog implements ApkDownloader.DownloadListener {
    private Button cancelButton;
    private Button pauseButton;
    private NumberProgressBar progressBar;
    /**
     * When this is false and no download is running, onCreate does not start one and labels the
     * pause button as continue. It must be set through setAutoDownload before the dialog is shown.
     */
    private boolean autoDownload = true;
    private int percent;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_update_progress);
        progressBar = (NumberProgressBar) findViewById(R.id.upgrade_number_progress_bar);
        cancelButton = (Button) findViewById(R.id.cancel_upgrade);
        pauseButton = (Button) findViewById(R.id.pause_upgrade);
        // This is the progress saved by an earlier session. It is applied to the bar only if a
        // non-empty local file is found below.
        int offset = DeviceUtils.getPreference(
                "start_position", 0);
        ApkDownloader.getInstance().addListener(this);

        String downloadFile = DeviceUtils.getPreference(
                "ser_download_url", "");
        String serverVersion = AppUpdater.getInstance().getServerVersion();
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/Download";

        File baseDirFile = new File(baseDir);
        if (baseDirFile.exists() == true) {
            // A plain file sitting at the Download path is deleted so that the directory can be
            // created in its place.
            if (baseDirFile.isDirectory() == false) {
                baseDirFile.delete();
                baseDirFile.mkdirs();
            }
        } else {
            baseDirFile.mkdirs();
        }

        String apkPath = baseDir + "/Torsavel_V" + serverVersion + ".apk";
        File localFile = new File(apkPath);
        // File.length() returns 0 for a missing or empty file, so the saved offset is reset to 0
        // and the bar starts empty.
        if (localFile.length() == 0) {
            progressBar.setProgress(0);
            DeviceUtils.savePreference(
                    "start_position", 0);
        } else {
            progressBar.setProgress(offset);
        }

        ApkDownloader.getInstance().setSource(downloadFile, localFile);

        // A download already in progress keeps running even when autoDownload is false. Only when
        // neither condition holds does the button offer continue.
        if (this.autoDownload || ApkDownloader.getInstance().isDownloading()) {
            if (ApkDownloader.getInstance().isDownloading() == false) {
                ApkDownloader.getInstance().startDownload();
            }
        } else {
            pauseButton.setText(getContext().getString(R.string.download_continue));
        }

        cancelButton.setOnClickListener(new DialogDismissClickListener(this));
        // Each tap toggles between cancelling and restarting the download and swaps the button
        // label to match the new state.
        pauseButton.setOnClickListener(view -> {
            Button targetButton = null;
            Context context = null;
            int stringResId;
            if (ApkDownloader.getInstance().isDownloading()) {
                ApkDownloader.getInstance().cancelDownload();
                targetButton = this.pauseButton;
                context = this.getContext();
                stringResId = R.string.download_continue;
            } else {
                ApkDownloader.getInstance().startDownload();
                targetButton = this.pauseButton;
                context = this.getContext();
                stringResId = R.string.download_pause;
            }
            targetButton.setText(context.getString(stringResId));
        });
    }

    public DownloadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onFailure(int code) {
        pauseButton.setText(getContext().getString(R.string.download_continue));
        // Codes 5 and 6 also clear the saved offset before dismissing, code 7 leaves the dialog
        // open, and any other code just dismisses.
        switch (code) {
            case 5:
            case 6:
                DeviceUtils.savePreference(
                        "start_position", 0);
                break;
            case 7:
                return;
        }
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here stops the shared downloader from calling back into this dialog after
        // it has stopped.
        ApkDownloader.getInstance().removeListener(this);
    }

    @Override
    public void onDownloadComplete(File file) {
        DeviceUtils.savePreference(
                "start_position", 100);

        progressBar.setProgress(100);
        dismiss();
        Message message = Message.obtain();
        message.what = 1211;
        message.obj = file.getAbsolutePath();
        HandlerBroadcaster.getInstance().broadcast(message);
    }

    @Override
    public void onProgress(int progress, int total) {
        // Integer division by 100 gives the saved and shown value, so a progress of 4250 becomes
        // 42.
        int position = progress / 100;
        DeviceUtils.savePreference(
                "start_position", position);
        percent = position;
        progressBar.setProgress(percent);
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }
}
