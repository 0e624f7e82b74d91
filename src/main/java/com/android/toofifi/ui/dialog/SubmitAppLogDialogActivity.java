/*
 * Lets the user upload or save the app's log files from a text-input dialog hosted by a blank
 * activity. Both paths walk the app's data directory with collectAppLogFiles and copy each
 * collected file with copyFile into the cache directory, which the walk skips, so copies are never
 * collected again. submitAppLog2 posts the copies in one multipart request and toasts a result
 * code. saveAppLog zips the copies into a chosen folder and toasts the outcome. Both block on file
 * or network I/O and hand their results to the UI thread with runOnUiThread.
 */
package com.android.toofifi.ui.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.SimpleDialog;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.android.toofifi.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SubmitAppLogDialogActivity extends BaseActivity {
    static final String logTag = SubmitAppLogDialogActivity.class.getSimpleName();

    private String hintText;
    private SimpleDialog dialog;
    private View inputView = null;

    EditText editText;
    TextView tipsView;
    /**
     * Not assigned in this class. saveAppLog dismisses it on the UI thread when it ends, so it
     * must be set before saveAppLog runs.
     */
    LoadingDialog loadingDialog;

    /**
     * Uploads the collected logs and reports the outcome by toast. rstCode records where the
     * upload stopped: 0 success, 2 non-2xx HTTP status, 3 empty body, 4 JSON code other than 0 or
     * 1, 5 unparseable JSON or missing code, 6 timeout, 7 other I/O error, 8 any other exception.
     * call.execute() blocks for up to the 15-second timeouts, and Android rejects network calls on
     * the main thread, so this must run on a worker thread.
     */
    public void submitAppLog2(String inputStr) {
        String input_str = inputStr;
        int rstCode;
        String responseStr;

        ArrayList<String> data_fileNames = new ArrayList<String>();
        ArrayList<String> upFileNames = new ArrayList<String>();

        // Only the time of day is sent as request_time; 14:05:09 formats as 140509.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
        String path = ClientApplication.getInstance().getCacheDir().getAbsolutePath();;

        String curMac = NetworkUtils.getMacAddress(TorsavelSupport.macAddrType);
        if (curMac != null) {
            curMac = curMac.replace(":", "");
        }
        // The "applog_upload_url" preference may name another log server.
        String url = DeviceUtils.getPreference("applog_upload_url", "https://server.example/AppLogMgr/upview.php") + "?" +
                "app_flavor=" + "LG311D2App" + "&mac_addr=" + curMac + "&request_time=" +
                simpleDateFormat.format(System.currentTimeMillis());

        AppLog.info("submit_tag", "submitAppLog() enter, input_str=" + input_str);
        AppLog.info("submit_tag", "submitAppLog() enter, url=" + url);

        // The walk starts at the parent of the files directory, which is the app's private data
        // directory, so every subfolder except the cache directory is gathered.
        collectAppLogFiles(ClientApplication.getInstance().getFilesDir().getParentFile(), data_fileNames);
        AppLog.info("submit_tag", "--------------------------- APP INFO STR -------------------------------------");
        ClientApplication.getInstance().printAppBuildConfig2();
        AppLog.info("submit_tag", "--------------------------- APP INFO END -------------------------------------\n\n\n");

        // Stays 0 unless one of the failure cases below sets it.
        rstCode = 0;
        for (int i = 0; i < data_fileNames.size(); i++) {
            File file = new File(data_fileNames.get(i));
            if (file.exists()) {
                // 跳过循环备份文件
                if (file.getName().toLowerCase().endsWith(".log.back")){
                    continue;
                }
                // Copies go to the cache directory under the source's bare name. On a name clash
                // the loop index is added as a prefix, so a second app.log at index 7 becomes
                // 7_app.log. Only copies for which copyFile returns 0 are queued for upload.
                String fileName = new StringBuilder(path).append("/").append(file.getName()).toString();
                if (upFileNames.contains(fileName)) {
                    fileName = new StringBuilder(path).append("/").append(i).append("_").append(file.getName()).toString();
                }
                int ret = copyFile(data_fileNames.get(i), fileName);
                if (ret == 0){
                    upFileNames.add(fileName);
                }
            }
        }

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        httpBuilder.readTimeout(15L, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(15L, TimeUnit.SECONDS);
        OkHttpClient mOkHttpClient = new OkHttpClient(httpBuilder);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType( MultipartBody.FORM);
        for(int i = 0; i < upFileNames.size(); i++) {
            File f = new File(upFileNames.get(i));
            // Every copy becomes one part of the same form field upfile[], sent as raw bytes, so
            // the server receives an array of uploads.
            RequestBody  fileBody = RequestBody.create(MediaType.Companion.parse("application/octet-stream"), f);
            multipartBuilder.addFormDataPart("upfile[]", f.getName(), fileBody);
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(multipartBuilder.build());
        Request request = requestBuilder.build();


        // The do-while(false) runs once; each outcome breaks out to the single reporting code
        // below it.
        do {
            try {
                Log.e("submit_tag", "submitAppLog() before mOkHttpClient.newCall(request).execute()");
                Call call = mOkHttpClient.newCall(request);
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    rstCode = 2;
                    Log.e("submit_tag", "submitAppLog() after mOkHttpClient.newCall(request).execute() failed,response.isSuccessful() is false," +
                            "rstCode=" + rstCode);
                    // The response is closed here because its body is never read on this path. On
                    // the success path, string() reads and closes the body.
                    response.close();
                    break;
                }
                responseStr = response.body().string();
                if (responseStr == null || responseStr.length() == 0) {
                    rstCode = 3;
                    Log.e("submit_tag", "submitAppLog() after response.body().string() failed,responseStr == null || " +
                            "responseStr.length() == 0, rstCode=" + rstCode);
                    break;
                }

                try {
                    JSONObject jsonObj = new JSONObject(responseStr);
                    // getInt throws when code is missing or not numeric, which lands in the inner
                    // catch as rstCode 5.
                    int response_code = jsonObj.getInt("code");
                    // Server codes 0 and 1 both count as success.
                    if (response_code != 0 && response_code != 1) {
                        rstCode = 4;
                    }
                    Log.e("submit_tag", "submitAppLog() after response.body().string() ok, rstCode=" + rstCode + ",response_code=" + response_code);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    rstCode = 5;
                    Log.e("submit_tag", "submitAppLog() after response.body().string() failed, rstCode=" + rstCode + ",e=" +
                            e.toString());
                    break;
                }

            } catch (SocketTimeoutException e2) {
                rstCode = 6;
                e2.printStackTrace();
                Log.e("submit_tag", "submitAppLog() call newCall() Exception,e2=" + e2.toString());
                break;
            } catch (IOException e1) {
                rstCode = 7;
                e1.printStackTrace();
                Log.e("submit_tag", "submitAppLog() call newCall() Exception,e1=" + e1.toString());
                break;
            } catch (Exception e3) {
                rstCode = 8;
                e3.printStackTrace();
                Log.e("submit_tag", "submitAppLog() call newCall() Exception,e3=" + e3.toString());
                break;
            }
        } while (false);

        int strTipId = R.string.applog_submit_success;
        if (rstCode != 0) {
            strTipId = R.string.applog_submit_failed;
        }
        // The failure text carries the numeric code; a timeout, for example, appends ,rstCode=6.
        String rstTip = ClientApplication.getInstance().getText(strTipId).toString();
        if (rstCode != 0) {
            rstTip += ",rstCode=" + rstCode;
        }
        final String toastText = rstTip;
        // The toast is posted to the UI thread because this method runs off it while waiting on
        // the network.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(toastText);
            }
        });

        Log.e("submit_tag", "submitAppLog() exit, rstCode=" + rstCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mainView = new View(this);
        setContentView(mainView);
        Log.e("submit_tag", "SubmitAppLogDialogActivity.onCreate()");

        final LayoutInflater inflater = getLayoutInflater();
        // Reuses the device-name edit layout, with its tips line hidden and its hint replaced by
        // log-input text.
        inputView = inflater.inflate(R.layout.subview_devname_edit, null);
        editText = inputView.findViewById(R.id.et_devname);
        editText.setHint(getText(R.string.applog_input_hint));
        // An optional hint extra prefills the field.
        hintText = getIntent().getStringExtra("hint");
        if (!TextUtils.isEmpty(hintText)) {
            editText.setText(hintText);
        }
        tipsView = inputView.findViewById(R.id.tv_input_tips);
        tipsView.setVisibility(View.GONE);

        // Both filters use 100. Filters apply in array order, so the custom filter, which receives
        // this activity, sees each edit before the LengthFilter truncates it.
        editText.setFilters(new InputFilter[]{
                new SubmitAppLogMaxLengthInputFilter(this, 100),
                new InputFilter.LengthFilter(100)
        });

        View dialogLayout = inputView;
        dialog = new SimpleDialog(this);
        dialog.setCancelButton(R.string.str_cancel, new FinishClickListener(SubmitAppLogDialogActivity.this));
        dialog.setNeutralButton(R.string.upload_str, new SubmitLogClickListener(this));

        List<?> volumes = DeviceUtils.listStorageVolumes(this);
        // Save is offered only when more than one storage volume is listed. With a single volume,
        // the dialog has only Cancel and Upload.
        if (volumes.size() > 1) {// sd卡存在的话
            dialog.setOkButton(R.string.save, new SubmitAppLogClickListener(this));
        }
        dialog.setOnDismissListener(new SubmitAppLogDismissListener(this));

        dialog.addCustomView(dialogLayout);
        dialog.show();
    }


    /**
     * Recursively appends the absolute paths of regular files under dir to data_fileNames, in
     * listFiles order. Paths ending in .so or containing wallpapers or skins, checked in
     * lowercase, are skipped; any folder with those names therefore excludes all its files. A
     * null, missing or non-directory dir is logged and returns; an unreadable one returns
     * silently.
     */
    public static void collectAppLogFiles(File dir, List<String> data_fileNames) {
        if (dir == null || !dir.exists() || dir.isFile()) {
            Log.e(logTag, "getAppLogDirFiles() failed dir=" + dir);
            return;
        }
        if (!dir.canRead()) {
            return;
        }

        for (File file2 : dir.listFiles()) {
            if (file2.isFile()) {
                String filePath = file2.getAbsolutePath();

                // 过滤 .so文件、壁纸、皮肤及过大的文件
                if (filePath.toLowerCase().endsWith(".so")
                    || filePath.toLowerCase().contains("wallpapers")
                    || filePath.toLowerCase().contains("skins")) {
                    continue;
                } else if (file2.length() >= 12 * 1048576) {
                    continue;
                }
                AppLog.info("submit_tag", "getAppLogDirFiles() filePath=" + filePath);
                data_fileNames.add(filePath);
            } else if (file2.isDirectory()) {
                // Skipping the cache directory keeps earlier copies, which both callers write
                // there, out of the list.
                if (!file2.getAbsolutePath().equals(ClientApplication.getInstance().getCacheDir().getAbsolutePath()))
                    collectAppLogFiles(file2, data_fileNames);
            }
        }
    }

    /**
     * Copies path1 byte for byte to path2, creating or truncating path2. Returns 0 on success, 1
     * if the source is missing, 2 if it is not a regular file, 3 if it is unreadable, and 4 if
     * opening, reading or writing throws. try-with-resources closes both streams before the method
     * returns.
     */
    public static int copyFile(String path1,  String path2){
        try {
            File file = new File(path1);
            if (!file.exists()) {
                return 1;
            }
            if (!file.isFile()) {
                return 2;
            }
            if (!file.canRead()) {
                return 3;
            }
            try (FileInputStream fileInputStream = new FileInputStream(path1);
                 FileOutputStream fileOutputStream = new FileOutputStream(path2)) {
                byte[] buffer = new byte[1024];
                int byteRead;

                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileOutputStream.flush();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 4;
    }

    /**
     * Gathers the logs into LOG_tranScreen under the cache directory, then zips that folder into
     * savePath. On the UI thread it then dismisses the loading dialog, toasts the result and
     * finishes. Unlike the upload path, it keeps .log.back files and records each target name
     * whether or not the copy succeeded.
     */
    public void saveAppLog(String input_str, String savePath) {
        AppLog.info("submit_tag", "submitAppLog() enter, input_str=" + input_str);
        AppLog.info("submit_tag", "submitAppLog() enter, savePath=" + savePath);

        String path = ClientApplication.getInstance().getCacheDir().getAbsolutePath();
        ArrayList<String> data_fileNames = new ArrayList<String>();

        final String success = getString(R.string.save_success);

        // 日志先复制到缓存目录下的 LOG_tranScreen 文件夹
        File targetDir  = new File(path, "LOG_tranScreen");
        // 如果目录不存在，创建它
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        };

        collectAppLogFiles(ClientApplication.getInstance().getFilesDir().getParentFile(), data_fileNames);
        ArrayList<String> copiedNames = new ArrayList<String>();
        for (int i = 0; i < data_fileNames.size(); i++) {
            AppLog.debug(logTag, "saveAppLog: data_fileNames[" + i + "]=" + data_fileNames.get(i));
            String fileName = targetDir.getAbsolutePath() + "/" + new File(data_fileNames.get(i)).getName();
            if (copiedNames.contains(fileName)) {
                // Name clashes get the index prefix, as on the upload path.
                fileName = targetDir.getAbsolutePath() + "/" + i + "_" + new File(data_fileNames.get(i)).getName();
            }
            copyFile(data_fileNames.get(i), fileName);
            copiedNames.add(fileName);
        }

        String saveTip;

        // 获取当前日期时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

        // savePath is created if absent. If it is still not writable, no zip is made and the toast
        // names the missing write permission.
        try{
            File target2 = new File(savePath);
            if (!target2.exists()) {
                target2.mkdirs();
            }
            if (!target2.canWrite()) {
                saveTip = getString(R.string.save_failed) + ": " + getString(R.string.no_write_permission);
            } else {
                // The archive name ends in a local yyyyMMdd_HHmmss timestamp, so saves made in
                // different seconds do not overwrite each other.
                DeviceUtils.zipDirectory(this, targetDir.getAbsolutePath(), savePath + "/LOG_tranScreen_"+ dateFormat.format(new Date()) +".zip");
                saveTip = success;
            }
        }catch (IOException e){
            e.printStackTrace();
            saveTip = getString(R.string.save_failed);
            // A full disk is recognised only by the exception's message text; any other
            // IOException gives the plain failure text.
            if( e.getMessage() != null && e.getMessage().contains("No space left on device")) {
                saveTip = getString(R.string.save_failed) + ": " + getString(R.string.no_space_left);
            }
        }

        final String finalText = saveTip;
        // Finishing here closes the activity after every save, whatever the result.
        runOnUiThread(() -> {
            loadingDialog.dismiss();
            showToast(finalText);
            finish();
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(logTag, "onConfigurationChanged");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so its window is gone before the
        // activity is torn down.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onMessage(Message msg) {
        // 1100 is the only message handled; its obj is formatted into the input_max_limit text.
        if (msg.what == 1100) {
            showToast(String.format(getText(R.string.input_max_limit).toString(), msg.obj));
        }
    }

}
