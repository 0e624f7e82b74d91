/*
 * Downloads a URL to a file through an OkHttp asynchronous call and reports progress, success or
 * failure to OnDownloadListener from OkHttp's background callback thread. One shared instance
 * holds a single state flag guarded by a lock: 1 lets data be received, and 0 asks the copy loop
 * to stop. A caller cancels a running download by setting the flag to 0. Each download sets the
 * flag to 1 at its start and again at every exit, so all downloads through the instance share this
 * one flag.
 */
package com.quatetor.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private final OkHttpClient httpClient;
    private int downloadState;
    private ReentrantLock stateLock;

    private DownloadUtil() {
        // Starts in the receiving state, 1.
        this.downloadState = 1;
        this.stateLock = new ReentrantLock();
        //初始化OkHttpClient
        this.httpClient = new OkHttpClient();
    }

    public static DownloadUtil getInstance() {
        return DownloadUtilHolder.instance;
    }

    /**
     * Returns at once, and the listener is called later from the request's callback. Because the
     * flag is reset to 1 here, a cancel issued before this call has no effect on the new download.
     */
    public void download(String url, final String savePath, final OnDownloadListener listener) {
        //准备接收数据
        setDownloadState(1);
        //创建一个Request
        final Request request = new Request.Builder().url(url).build();
        //准备Call
        final Call call = httpClient.newCall(request);
        //发送异步请求
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                //读取失败，更新接收状态
                listener.onDownloadFailed(e);
                //结束接收
                setDownloadState(1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // The body is closed on each early return to release the connection.
                    response.body().close();
                    listener.onDownloadFailed(new Exception("download failure, http code " + response.code()));
                    //结束接收
                    setDownloadState(1);
                    return;
                }
                //设置buffer
                byte[] buffer = new byte[2048];
                int len;
                //准备保存的文件
                File file = FileUtil.createSDFile(savePath);
                if (file == null) {
                    response.body().close();
                    listener.onDownloadFailed(new Exception("create sd file failure, maybe no permission"));
                    //结束接收
                    setDownloadState(1);
                    return;
                }

                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    listener.onDownloading(0);
                    // The flag is checked after each read, so a cancel takes effect within one
                    // more 2048-byte chunk. The loop ends at end of stream or when the flag is 0.
                    while ((len = is.read(buffer)) != -1 && getDownloadState() != 0) {
                        fos.write(buffer, 0, len);
                        sum += len;
                        // Progress is computed only when the length is known (contentLength gives
                        // -1 otherwise); 512 of 2048 bytes reports 25. Without a length, only the
                        // initial 0 is reported.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onDownloading(progress);
                        }
                    }

                    // A cancel leaves the partial file on disk and is reported through
                    // onDownloadFailed.
                    if (getDownloadState() == 0) {
                        //已经取消接收了，进行回调处理
                        listener.onDownloadFailed(new Exception("canceled by Receiver"));

                    } else {
                        //设置flush
                        fos.flush();
                        //通知接收成功，本次方法结束
                        listener.onDownloadSuccess(file);
                    }
                } catch (Exception e) {
                    //数据读取出现问题
                    listener.onDownloadFailed(e);
                } finally {
                    // The streams are closed in separate try blocks so a failure closing one still
                    // lets the other close. After that the flag is reset to 1 whatever the
                    // outcome.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ep) {
                        ep.printStackTrace();
                    }
                    //结束数据接收状态
                    setDownloadState(1);
                }
            }
        });
    }

    /**
     * Reads and writes go through the lock so the copy loop on the callback thread sees a cancel
     * set from another thread.
     */
    public int getDownloadState() {
        stateLock.lock();
        int state = downloadState;
        stateLock.unlock();
        return state;
    }

    public void setDownloadState(int downloadState) {
        stateLock.lock();
        this.downloadState = downloadState;
        stateLock.unlock();
    }

    /**
     * The interface constant is created the first time getInstance touches the holder, giving one
     * lazily built instance.
     */
    private interface DownloadUtilHolder {
        DownloadUtil instance = new DownloadUtil();
    }

    /**
     * Callbacks arrive on a background thread, so listeners that update views must switch to the
     * main thread.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);

        void onCancel();
    }
}
