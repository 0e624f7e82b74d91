/*
 * Runs an app update download inside a floating overlay panel that has progress, pause or resume
 * and cancel controls. startDownload picks a URL from AppUpdater's play count, builds a
 * DownloadTask with this service as its listener, and one second later starts AppUpdater.download2
 * on a worker thread. Progress callbacks and worker threads post message codes to one handler,
 * which updates the UI. While a download is active, a poll runnable sends a watchdog message every
 * five seconds. breakPoints and the "start_position" preference hold the byte offset used to
 * resume.
 */
package com.android.toofifi.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.toofifi.R;
import com.android.torsavel.base.AppUpdater;
import com.android.torsavel.base.DownloadTask;
import com.android.torsavel.base.ProgressResponseBody;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.view.widget.FloatingActionButton;
import com.android.toofifi.view.widget.NumberProgressBar;

import java.io.File;

public class UpgradeService extends Service implements ProgressResponseBody.ProgressListener {
    private static final String TAG = UpgradeService.class.getSimpleName();
    private FloatingActionButton floatingView;
    private Button pauseButton;
    private Button cancelButton;
    private NumberProgressBar progressBar;
    private WindowManager.LayoutParams layoutParams;
    /**
     * 0 while the download runs and 1 while it is paused. The pause click sets it to 1, but it
     * returns to 0 only when message 1137 or 1138 arrives.
     */
    private int pauseState = 0;
    /**
     * Uptime of the last accepted pause click; any click within 1000 ms of it is ignored.
     */
    private long lastClickTime = 0;
    /**
     * Total size from the first onContentLength after startDownload. 0 means the size is not known
     * yet, and startDownload resets it to 0.
     */
    private long contentLength;
    /**
     * Bytes received so far, including breakPoints; a pause copies this into breakPoints.
     */
    private long downloadedBytes;
    /**
     * Offset to resume from. startDownload reads it from the "start_position" preference, and a
     * pause sets it from downloadedBytes.
     */
    private long breakPoints;
    private TextView progressTitle;
    private TextView componentTitle;
    private File destFile = null;
    /**
     * Watchdog flag. A start or resume sets it to 1, the first poll tick flips it to -1, and a
     * tick that finds -1 already set ends polling.
     */
    public int downloadState = 1;
    private Dialog errorDialog;
    private Button downloadCancelButton;
    private Button downloadContinueButton;
    public DownloadTask downloader;

    /**
     * Replaces any error dialog already showing with a new one whose buttons share clickListener.
     * The dialog is built on the application context, so its window needs an overlay type before
     * show(). The closing hideFloatView also resets "start_position" to 0, so a retry through
     * download_continue starts again at byte 0.
     */
    private void showErrorDialog() {
        if(null != this.errorDialog){
            this.errorDialog.dismiss();
            this.errorDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getApplicationContext());
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.check_apk_err_dialog,null);
        downloadCancelButton = view.findViewById(R.id.download_cancel);
        downloadContinueButton = view.findViewById(R.id.download_continue);
        downloadCancelButton.setOnClickListener(clickListener);
        downloadContinueButton.setOnClickListener(clickListener);
        builder.setView(view);
        errorDialog = builder.create();
        // 适配高版本
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        Window window = errorDialog.getWindow();
        window.setType(type);
        errorDialog.show();
        hideFloatView();
    }

    /**
     * Registers this instance on ClientApplication and builds the overlay once: a panel 800 px
     * wide, centred, not clickable, with the pause button hidden. The panel starts hidden, and
     * startDownload is what shows it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ClientApplication.getInstance().upgradeService = this;
        View contentView = LinearLayout.inflate(this, R.layout.upgrade_progress, null);
        progressTitle = (TextView)contentView.findViewById(R.id.upgrade_progress_title);
        componentTitle = (TextView) contentView.findViewById(R.id.component_title);
        pauseButton = (Button)contentView.findViewById(R.id.pause_upgrade);
        cancelButton = (Button)contentView.findViewById(R.id.cancel_upgrade);
        pauseButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        progressBar = (NumberProgressBar)contentView.findViewById(R.id.upgrade_number_progress_bar);
        FloatingActionButton.Builder baseBuilder = new FloatingActionButton.Builder(this);
        baseBuilder.setSystemOverlay(true, 808);
        baseBuilder.setContentView(contentView, null);
        baseBuilder.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        floatingView = baseBuilder.build();
        layoutParams = floatingView.getSystemWindowParams();
        layoutParams.width = 800;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatingView.getWindowManager().updateViewLayout(floatingView, layoutParams);
        floatingView.setClickable(false);
        pauseButton.setVisibility(View.GONE);
        hideFloatView();
        Log.e(TAG, "onCreate()");
    }

    public void startDownload() {
        // Does nothing until onCreate has built the overlay.
        if(null == floatingView) {
            return;
        }
        int count = AppUpdater.getInstance().getPlayCount();
        progressTitle.setText(getString(R.string.app_updating));
        progressTitle.setTextColor(Color.WHITE);
        String url = null;
        // A play count of 0 reads "ser_download_url" and a count of 1 reads
        // "ser_download_url_api"; any other count leaves url null.
        if(count == 0) {
            url = DeviceUtils.getPreference("ser_download_url", "");
            componentTitle.setText("投屏软件正在更新");
        } else if(count == 1) {
            url = DeviceUtils.getPreference("ser_download_url_api", "");
            componentTitle.setText("投屏辅助组件正在更新");
        }
        // Pause and completion paths put 0 here through hideFloatView and message 2.
        breakPoints = DeviceUtils.getPreference("start_position", 0);
        progressBar.setProgress(0);
        contentLength = 0;
        floatingView.setVisibility(View.VISIBLE);
        // The destination follows the current URL. A call that yields no file keeps the previous
        // one. hideFloatView does not clear it.
        File newFile = getDestinationFile(url);
        if(newFile != null) {
            destFile = newFile;
        }
        Log.e(TAG, "showUpgradeFlaotView(), breakPoints=" + breakPoints + "; file=" + destFile);
        downloader = null;
        downloader = new DownloadTask(url,destFile, this);
        // Message 1132 starts AppUpdater.download2 on a worker thread one second after this call.
        handler.sendEmptyMessageDelayed(1132, 1000);
        pauseButton.setText(R.string.download_pause);
        TorsavelSupport.downloading = 1;
        downloadState = 1;
        // Removing the runnable before posting keeps a single poll loop when startDownload runs
        // again, as it does on retry.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, 5 * 1000);
    }

    /**
     * Names the file after the text that follows the last '/' in the URL and places it in the
     * public Downloads directory, so "x/y/app.apk" becomes Downloads/app.apk. Returns null for a
     * null or empty URL, or for one with no '/'.
     */
    private File getDestinationFile (String url) {
        Log.e(TAG, "getDestinationFile() url=" + url);
        if(url == null || url.length() < 1) {
            Log.e(TAG, "getDestinationFile() failed, url == null || url.length() < 1");
            return null;
        }
        int index = url.lastIndexOf("/");
        if(index < 0) {
            Log.e(TAG, "getDestinationFile() failed, index < 0");
            return  null;
        }
        String fileName = url.substring(index + 1);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/" + fileName);
        return file;
    }


    public UpgradeService() {
        new IntentFilter();
    }

    /**
     * A single listener serves both overlay buttons and both error-dialog buttons, choosing the
     * action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            switch (id){
                case R.id.cancel_upgrade:
                    // 直接关闭
                    AppUpdater.getInstance().cancelDownload();
                    progressBar.setProgress(0);
                    hideFloatView();
                    break;
                case R.id.pause_upgrade:
                    // The check uses uptimeMillis, which is unaffected by wall-clock changes.
                    // Together with lastClickTime it stops one burst of taps from pausing and
                    // resuming at the same moment.
                    long nowtime = SystemClock.uptimeMillis();
                    if (nowtime - lastClickTime < 1000) {
                        return;
                    }

                    lastClickTime = nowtime;
                    if(pauseState == 0) {
                        downloader.pause();
                        // downloadedBytes already includes the old breakPoints, so the offset
                        // accumulates across pauses. 3000 bytes before the first pause gives 3000;
                        // 2000 more after resuming gives 5000.
                        breakPoints = downloadedBytes;
                        pauseButton.setText(R.string.download_continue);
                        pauseState = 1;
                        progressTitle.setText(getString(R.string.app_updating));
                        progressTitle.setTextColor(Color.WHITE);
                        downloadState = 1;
                        // Polling stops during a pause, so the watchdog cannot fire while the
                        // download is paused.
                        handler.removeCallbacks(pollRunnable);
                    } else {
                        // The connectivity check and download3 run off the main thread. Their UI
                        // effects come back to the main thread through messages 1136 and 1137.
                        new Thread(){
                            @Override
                            public void run() {
                                int result = AppUpdater.checkConnectivity();
                                if (result != 0) {
                                    handler.sendEmptyMessage(1136);
                                    return;
                                }
                                downloader.download3(ClientApplication.getInstance().getApplicationContext(), breakPoints);
                                handler.sendEmptyMessage(1137);
                                downloadState = 1;
                                handler.removeCallbacks(pollRunnable);
                                handler.postDelayed(pollRunnable, 5 * 1000);
                            }

                        }.start();
                    }
                    break;
                case R.id.download_cancel:
                    if(errorDialog != null) {
                        errorDialog.dismiss();
                    }
                    break;
                case R.id.download_continue:
                    // 重新下载
                    if(errorDialog != null) {
                        errorDialog.dismiss();
                    }
                    // The partial file is deleted first. Message 1138 then calls startDownload,
                    // which reads the offset that showErrorDialog reset to 0.
                    if(destFile != null && destFile.exists()) {
                        destFile.delete();
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            int result = AppUpdater.checkConnectivity();
                            if(result != 0) {
                                handler.sendEmptyMessage(1136);
                            } else {
                                handler.sendEmptyMessage(1138);
                            }
                        }
                    }.start();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started; binding to it is not supported.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages and poll ticks so that no later callback touches the overlay
        // after it is removed.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(floatingView != null) {
            floatingView.getWindowManager().removeView(floatingView);
        }
        // The application reference is cleared only while it still points to this instance, so a
        // newer instance stays registered.
        if(ClientApplication.getInstance().upgradeService == this) {
            ClientApplication.getInstance().upgradeService = null;
        }
        Log.e(TAG, "onDestroy()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand()");
        // After the system kills the service, it is not recreated unless it is started again.
        return START_NOT_STICKY;
    }

    /**
     * Progress is always posted as a message, so the bar is updated on the handler's thread
     * whichever thread calls this. Values are in KiB to match the max set in onContentLength:
     * breakPoints 2048 plus loaded 1024 is 3072 bytes, posted as 3. When done is true, message 2
     * is queued after the final progress update.
     */
    @Override
    public void onDownloadProgress(long loaded, boolean done) {
        downloadedBytes = loaded + breakPoints;
        long roundLoad = loaded + breakPoints;
        int progress = (int)roundLoad/1024;
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = progress;
        handler.sendMessage(message);
        if(done) {
            int status = 2;
            handler.sendEmptyMessage(status);
        }
    }

    /**
     * Lets other code post any of the handler's message codes.
     */
    public void sendStatus(int status){
        handler.sendEmptyMessage(status);
    }

    /**
     * Only the first report after startDownload sets the bar's max, because contentLength stays
     * non-zero after that, including across pause and resume. For example, 5242880 bytes gives a
     * max of 5120.
     */
    @Override
    public void onContentLength(long l) {
        Log.e(TAG, "onPreExecute() enter. contentLength=" + l);
        if(contentLength == 0) {
            contentLength = l;
            int progress = (int)(contentLength/1024);
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = progress;
            handler.sendMessage(message);
        }
    }

    /**
     * Resets the pause state, clears the global downloading flag and the saved offset, and stops
     * polling. Does nothing if the overlay was never built.
     */
    public void hideFloatView(){
        if(floatingView != null) {
            pauseState = 0;
            TorsavelSupport.downloading = 0;
            floatingView.setVisibility(View.GONE);
            DeviceUtils.savePreference("start_position", 0);
            handler.removeCallbacks(pollRunnable);
        }
    }

    /**
     * The handler is created with the no-argument constructor while the service is being
     * constructed, so it runs on the main looper. Worker threads and listener callbacks reach the
     * UI through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 设置最大长度
                    int maxLength = msg.arg1;
                    progressBar.setMax(maxLength);
                    break;
                case 1: // 更新进度
                case 107:
                    int progress = msg.arg1;
                    progressBar.setProgress(progress);
                    break;
                // Completion clears the saved offset and resets AppUpdater's update and API
                // statuses and versions before hiding the panel.
                case 2: // 完成
                    DeviceUtils.savePreference("start_position", 0);
                    AppUpdater.getInstance().setUpdateStatus(0);
                    AppUpdater.getInstance().setServerVersion("");
                    AppUpdater.getInstance().setApiStatus(0);
                    AppUpdater.getInstance().setApiVersion("");
                    hideFloatView();
                    break;
                case 106: // 下载失败
                    Toast.makeText(UpgradeService.this, R.string.upgrade_failed, Toast.LENGTH_SHORT).show();
                    hideFloatView();
                    break;
                // download2 runs on its own thread and is given this handler.
                case 1132:  // 开始下载
                    new Thread(){
                        @Override
                        public void run() {
                            AppUpdater.getInstance().download2(handler, UpgradeService.this.getApplicationContext(), 0);
                        }
                    }.start();
                    break;
                case 1135:
                    showErrorDialog();
                    break;
                case 1136: // 网络异常
                    Toast.makeText(UpgradeService.this, R.string.network_invalid, Toast.LENGTH_SHORT).show();
                    break;
                case 1137: // 继续下载成功
                    pauseButton.setText(R.string.download_pause);
                    pauseState = 0;
                    progressTitle.setText(getString(R.string.app_updating));
                    progressTitle.setTextColor(Color.WHITE);
                    break;
                // The retry path from download_continue: a full startDownload, after which the
                // pause button text and pauseState are set back to running.
                case 1138:
                    startDownload();
                    pauseButton.setText(R.string.download_pause);
                    pauseState = 0;
                    progressTitle.setText(getString(R.string.app_updating));
                    progressTitle.setTextColor(Color.WHITE);
                    break;
                // Two ticks in a row with no reset to 1 between them count as a stall. With
                // polling started at 0 s, the tick at 5 s sets -1 and the tick at 10 s sends 1134,
                // stops polling and restores 1, unless downloadState is set to 1 in between.
                case 1139:
                    if(downloadState != -1) {
                        downloadState = -1;
                    } else {
                        handler.sendEmptyMessage(1134);
                        handler.removeCallbacks(pollRunnable);
                        downloadState = 1;
                    }
                    break;
            }
        }
    };

    /**
     * Sends 1139 and reposts itself every 5 s until removeCallbacks cancels it.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1139);
            handler.postDelayed(this, 5 * 1000);
        }
    };
}
