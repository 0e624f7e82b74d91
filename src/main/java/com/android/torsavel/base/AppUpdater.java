package com.android.torsavel.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.download.CodeCallback;
import app.download.UpdateInfoCallback;
import app.text.LogMessages;

import com.android.torsavel.bean.VersionBean;
import com.android.torsavel.common.TorsavelSupport;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.utils.FileMd5Util;
import com.android.toofifi.utils.NetworkUtils;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updater, 应用升级器
 */
public class AppUpdater {
    static final String TAG = "do";
    public String serverVersion;
    /**
     * Replaced with a fresh instance after each failed or finished download, so cancelDownload and
     * download2 act on the current one.
     */
    private ThinDownloadManager downloadManager;
    private int updateStatus;
    /**
     * Guards serverVersion and updateStatus between the OkHttp callback thread that writes them
     * and the callers that read them.
     */
    private Lock stateLock = new ReentrantLock();
    private Lock callbackLock = new ReentrantLock();
    private Lock activationLock = new ReentrantLock();
    private int playCount = 0;
    private Lock playLock = new ReentrantLock();

    private AppUpdater() {
        this.downloadManager = new ThinDownloadManager();
    }

    /**
     * Lazy, thread-safe singleton: the JVM initializes InstanceHolder's field on the first call
     * only.
     */
    public static AppUpdater getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns 0 as soon as the primary server answers. Only when it fails is the mirror from the
     * update_mirror_url preference tried, and the mirror's result is returned. The method is
     * synchronized, so concurrent checks run one at a time, and each ping can take up to 10
     * seconds to connect plus 10 to read.
     */
    public static synchronized int checkConnectivity() {
        final int KEY_INVALID_CODE = 0;
        int rstCode = KEY_INVALID_CODE;
        String serverUrl1 = updateServerUrl();
        String serverUrl2 = DeviceUtils.getPreference("update_mirror_url", "https://mirror.vendor.example");
        rstCode = pingUrl(serverUrl1);
        Log.i(TAG, "connect KEY_LICENSE_REQUEST_BASE1,rstCode=" + rstCode);
        if (rstCode != KEY_INVALID_CODE) {
            rstCode = pingUrl(serverUrl2);
            Log.i(TAG, "connect KEY_LICENSE_REQUEST_BASE2,rstCode=" + rstCode);
        }
        return rstCode;
    }

    /** The update server; the "update_server_url" preference may name another one. */
    private static String updateServerUrl() {
        return DeviceUtils.getPreference("update_server_url", "https://api.vendor.example");
    }

    // Returns 0 when the URL can be opened and read, otherwise 1.
    public static int pingUrl(String serverUrl) {
        HttpURLConnection conn = null;
        int tag1 = 1; // network is no ok. default.
        int tag2 = 1;
        try {
            URL url = new URL(serverUrl);
            Log.i(TAG, "SOCKET URL=" + url);
            // openConnection does not touch the network, so tag1 being 0 only means the URL was
            // well formed and the request configured; the real connection happens in
            // getInputStream.
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);//10秒
            tag1 = 0;
        } catch (Exception e) {
            tag1 = 1;
            Log.i(TAG, "tag1 analysisNet1() network is no ok,rstCode=" + tag1);
        }
        try {
            // If the URL was malformed, conn is still null here; the NullPointerException goes to
            // the catch below, which returns 1. HttpURLConnection also throws for status 400 and
            // above, so an error response counts as unreachable.
            InputStream in = conn.getInputStream();
            if (in != null) {
                in.close();
                // Copying tag1 makes the result 0 only when both the setup and the read succeeded.
                tag2 = tag1;
                Log.i(TAG, "tag0 analysisNet1() network is no ok,rstCode=" + tag2);
            } else {
                tag2 = 1;
                Log.i(TAG, "tag2 analysisNet1() network is no ok,rstCode=" + tag2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tag2 = 1; // network is no ok.
            Log.i(TAG, "analysisNet1() network is no ok,rstCode=" + tag2);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return tag2;
    }

    /**
     * Appends each entry as key=value, the first after a question mark and the rest after
     * ampersands, in ContentValues iteration order, with each value's string text as given. For
     * example, a base URL with app_sys_type=4 and oem_type=13 becomes
     * base?app_sys_type=4&oem_type=13, or the same pairs in the other order.
     */
    private static String buildUrl(String url, ContentValues values) {
        boolean isFirst = true;
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (isFirst) {
                url = url + "?" + entry.getKey() + "=" + entry.getValue();
                isFirst = false;
            } else {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        LogMessages.logUrl("request url = ", url, TAG);
        return url;
    }

    public void setApiVersion(String version) {
        callbackLock.lock();
        callbackLock.unlock();
    }

    public String getServerVersion() {
        stateLock.lock();
        try {
            return serverVersion;
        } finally {
            stateLock.unlock();
        }
    }

    public int getUpdateStatus() {
        stateLock.lock();
        try {
            return updateStatus;
        } finally {
            stateLock.unlock();
        }
    }

    public void cancelDownload() {
        ThinDownloadManager downloadManager = this.downloadManager;
        if (downloadManager != null) {
            downloadManager.cancelAll();
        }
    }

    public int getPlayCount() {
        playLock.lock();
        playLock.unlock();
        return playCount;
    }

    static boolean compareVersion2(AppUpdater updater, String otherVersion, int downloadType) {
        boolean isUpdateFlag = false;
        if (otherVersion.isEmpty()) {
            Log.e(TAG, "compareVersion() isNeedUpdate=" + isUpdateFlag);
            return false;
        }
        try {
            String[] curAppVersionSplit = null;
            // Type 0 compares against the fixed app version. Type 1 reads the API service version
            // from the api_service_version_name system setting and gives false when that setting
            // is absent. Any other type leaves the array null, the length check below throws, and
            // the catch yields false.
            if (0 == downloadType) {
                curAppVersionSplit = "3.3.3.0".split("\\.");
            } else if (1 == downloadType) {
                ContentResolver contentResolver =
                        ClientApplication.getInstance().getContentResolver();
                String apiVersionName =
                        Settings.System.getString(contentResolver, "api_service_version_name");
                Log.e(TAG, "compareVersion() info. api_service_version_name=" + apiVersionName);
                if (apiVersionName == null) {
                    return isUpdateFlag;
                }
                curAppVersionSplit = apiVersionName.split("\\.");
                if (curAppVersionSplit == null) {
                    return isUpdateFlag;
                }
            }
            String[] serverAppVersionSplit = otherVersion.split("\\.");
            Log.e(TAG, "compareVersion() info.curAppVersionSplit=" +
                    Arrays.toString(curAppVersionSplit));
            Log.e(TAG, "compareVersion() info.serverAppVersionSplit=" +
                    Arrays.toString(serverAppVersionSplit));
            if (curAppVersionSplit.length == serverAppVersionSplit.length) {
                for (int i = 0, appVersionLength = curAppVersionSplit.length; i < appVersionLength;
                     i++) {
                    // A non-numeric part throws NumberFormatException, which is caught below. The
                    // flag is set only at the first differing part, so in that case the result is
                    // false.
                    int localInt = Integer.parseInt(curAppVersionSplit[i]);
                    int serverInt = Integer.parseInt(serverAppVersionSplit[i]);
                    if (localInt == serverInt) {
                        continue;
                    } else {
                        isUpdateFlag = (localInt < serverInt);
                    }
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "compareVersion() isNeedUpdate=" + isUpdateFlag);
        return isUpdateFlag;
    }

    /**
     * Runs an asynchronous check on OkHttp's background thread. Failures reach callback.onResult:
     * 2 for a network failure, 3 for an unparseable or incomplete response, 4 for a body read
     * error. A parsed response reaches callback.onError: 0 when a newer version with a non-empty
     * URL was stored, 1 otherwise.
     */
    public void checkNewVersion2(CodeCallback callback, int downloadType) {
        String req_mac = NetworkUtils.getMacAddress(TorsavelSupport.macAddrType);
        if (null != req_mac) {
            req_mac = req_mac.toLowerCase();
        }
        final ContentValues values = new ContentValues();
        values.put("app_sys_type", "4");
        values.put("oem_type", "13");
        values.put("req_mac", req_mac);
        // Only the app check sends oem_sub_type and app_version; the type 1 request goes out
        // without them.
        if(downloadType == 0){
        values.put("oem_sub_type", "1718");
        values.put("app_version", "3.3.3.0");
        }
        String requestUrl = buildUrl(updateServerUrl() + "/MPAPI/System/CheckUpdate", values);
        Request.Builder builder = new Request.Builder()
                .url(requestUrl)
                .method("GET", null);

        Request request = builder.build();
        Call httpCall = new OkHttpClient().newCall(request);
        httpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure:Network not connected");
                callback.onResult(2);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String suc = response.body().string();
                    Log.e(TAG, "onResponse:" + suc);
                    JSONObject jsonObject = new JSONObject(suc);
                    // getString throws JSONException when a key is missing, which ends in
                    // onResult(3).
                    String serverAppVersionName = jsonObject.getString("app_version");
                    String downUrl = jsonObject.getString("app_download_url");
                    String server_apk_file_md5 = jsonObject.getString("app_file_md5");
                    Log.e(TAG, "checkNewVersion(), MD5="+server_apk_file_md5+"; serverAppVersionName="+serverAppVersionName+"; downUrl="+downUrl);
                    boolean isNeedUpdate =
                            AppUpdater.compareVersion2(AppUpdater.this, serverAppVersionName,downloadType);
                    if (isNeedUpdate && !TextUtils.isEmpty(downUrl)) {
                        // Each type has its own preference keys, so the app and API downloads do
                        // not overwrite each other; download2 reads the matching pair.
                        if (0 == downloadType) {
                            DeviceUtils.savePreference("ser_download_url", downUrl);
                            DeviceUtils.savePreference("app_file_md5", server_apk_file_md5);
                            AppUpdater.this.setUpdateStatus(1);
                            AppUpdater.this.setServerVersion(serverAppVersionName);
                        } else if (1 == downloadType) {
                            DeviceUtils.savePreference("ser_download_url_api", downUrl);
                            DeviceUtils.savePreference("app_file_md5_api", server_apk_file_md5);
                            AppUpdater.this.setApiStatus(1);
                            AppUpdater.this.setApiVersion(serverAppVersionName);
                        }
                        callback.onError(0);
                    } else {
                        callback.onError(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(3);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onResult(4);
                }
            }
        });
    }


    /**
     * Sends the same request as the type 0 check but compares no versions. It hands the server's
     * fields to the callback in a VersionBean with code 0, or a bean with code 2, 3 or 4 for
     * network, parse and read failures, as in checkNewVersion2.
     */
    public void checkNewVersionAsync(UpdateInfoCallback callback) {
        String req_mac = NetworkUtils.getMacAddress(TorsavelSupport.macAddrType);
        if (null != req_mac) {
            req_mac = req_mac.toLowerCase();
        }
        final ContentValues values = new ContentValues();
        values.put("app_sys_type", "4");
        values.put("oem_type", "13");
        values.put("req_mac", req_mac);
        values.put("oem_sub_type", "1718");
        values.put("app_version", "3.3.3.0");

        String requestUrl = buildUrl(updateServerUrl() + "/MPAPI/System/CheckUpdate", values);
        Request.Builder builder = new Request.Builder()
                .url(requestUrl)
                .method("GET", null);

        Request request = builder.build();
        Call httpCall = new OkHttpClient().newCall(request);
        httpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure:Network not connected");
                callback.onInfoReceived(new VersionBean(2));
            }

            @Override
            public void onResponse(Call call, Response response) {
                VersionBean versionBean = new VersionBean();
                try {
                    String suc = response.body().string();
                    Log.e(TAG, "onResponse:" + suc);
                    JSONObject jsonObject = new JSONObject(suc);
                    versionBean.setCode(0);
                    versionBean.setCurrentVersion("3.3.3.0");

                    String serverVersion = jsonObject.getString("app_version");
                    // Empty strings are left unset on the bean.
                    if (!TextUtils.isEmpty(serverVersion))
                        versionBean.setLatestVersion(serverVersion);

                    // download URL
                    String downUrl = jsonObject.getString("app_download_url");
                    if(!TextUtils.isEmpty(downUrl))
                        versionBean.setDownloadUrl(downUrl);

                    // MD5
                    String md5 = jsonObject.getString("app_file_md5");
                    if(!TextUtils.isEmpty(md5))
                        versionBean.setMd5(md5);

                    callback.onInfoReceived(versionBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onInfoReceived(new VersionBean(3));
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onInfoReceived(new VersionBean(4));
                }
            }
        });
    }

    /**
     * Needs an earlier checkNewVersion2 of the same type to have saved the URL and MD5. With no
     * saved URL, or a URL without a slash, it returns without downloading. The file goes to the
     * public Downloads folder under the URL's last path segment, replacing any file of that name;
     * for example, .../files/app.apk becomes Downloads/app.apk.
     */
    public void download2(final Handler mHandler, final Context context,final int type) {
        String downUrl = null;
        if(type == 0) {
            downUrl = (DeviceUtils.getPreference("ser_download_url", ""));
        }else if(1 == type){
            downUrl = (DeviceUtils.getPreference("ser_download_url_api", ""));
        }
        LogMessages.logUrl("download() url=", downUrl, TAG);
        if (downUrl == null || downUrl.length() < 1)
            return;

        int indexStr = downUrl.lastIndexOf("/");
        if (indexStr == -1) {
            return;
        }
        String fileName = downUrl.substring(indexStr + 1);
        Uri uri = Uri.parse(downUrl);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
        if (file.exists()) {
            file.delete();
        }
        final DownloadRequest request = new DownloadRequest(uri);
        request.setDestinationURI(Uri.fromFile(file));
        request.setStatusListener(new DownloadStatusListenerV1() {
            @Override
            public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                if(type == 0) {
                    HandlerBroadcaster.InstanceHolder.instance.broadcastEmpty(106);
                }
                // A new manager replaces the released one, so a later download2 or cancelDownload
                // works on a live instance.
                downloadManager.release();
                downloadManager = new ThinDownloadManager();
            }

            @Override
            public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                         long downloadedBytes, int progress) {

                // Progress goes to the caller's Handler as message 107, with the percentage in
                // arg1.
                Message downloadMsg = Message.obtain();
                downloadMsg.what = 107;
                downloadMsg.arg1 = progress;
                mHandler.sendMessage(downloadMsg);
            }

            @Override
            public void onDownloadComplete(DownloadRequest downloadRequest) {
                Uri uri = downloadRequest.getDestinationURI();
                Log.e(TAG, "onDownloadComplete() getDestinationURI=" + uri);
                String server_apk_file_md5 = null;
                if(type == 0) {
                    server_apk_file_md5 = DeviceUtils.getPreference("app_file_md5", "");
                }else if(1 == type){
                    server_apk_file_md5 = DeviceUtils.getPreference("app_file_md5_api", "");
                }
                String local_apk_file_md5 = FileMd5Util.computeMd5(file);
                Log.e(TAG, "onDownloadComplete() server_apk_file_md5=" + server_apk_file_md5 +
                        "; local_apk_file_md5=" + local_apk_file_md5);
                // Installation goes ahead only when both hashes are present and match, ignoring
                // case and surrounding whitespace. Otherwise the file is left in place and type 0
                // broadcasts 106.
                if (server_apk_file_md5 == null || server_apk_file_md5.length() < 1 ||
                        local_apk_file_md5 == null || local_apk_file_md5.length() < 1 ||
                        !server_apk_file_md5.trim().equalsIgnoreCase(local_apk_file_md5.trim())) {
                    if(type == 0) {
                        HandlerBroadcaster.InstanceHolder.instance.broadcastEmpty(106);
                    }
                } else {
                    try {
                        // The file is made world-readable so the package installer, which runs as
                        // another app, can read it. The installer is started as a new task, which
                        // is needed when the context is not an activity, and then this process is
                        // killed.
                        ProcessBuilder pb = new ProcessBuilder(new String[]{"chmod", "644", file.toString()});
                        pb.start();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    downloadManager.release();
                    downloadManager = new ThinDownloadManager();
                    if(type == 0) {
                        HandlerBroadcaster.InstanceHolder.instance.broadcastEmpty(105);
                    }
                }
            }
        });
        this.downloadManager.add(request);
    }

    public void setApiStatus(int status) {
        this.callbackLock.lock();
        this.callbackLock.unlock();
    }

    public void setServerVersion(String version) {
        this.stateLock.lock();
        this.serverVersion = version;
        this.stateLock.unlock();
    }

    public void touchActivation(int count) {
        this.activationLock.lock();
        this.activationLock.unlock();
    }

    public void setUpdateStatus(int status) {
        this.stateLock.lock();
        this.updateStatus = status;
        this.stateLock.unlock();
    }

    /**
     * Holds the singleton. Interface fields are implicitly public static final, and this one is
     * initialized on first access from getInstance.
     */
    interface InstanceHolder {
        AppUpdater instance = new AppUpdater();
    }
}
