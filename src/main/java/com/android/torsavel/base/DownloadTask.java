package com.android.torsavel.base;

import android.content.Context;
import android.util.Log;

import com.android.toofifi.service.UpgradeService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file with resume: download3 asks for the bytes from a start offset and writes them
 * at that offset, reporting progress through a ProgressResponseBody; pause cancels the transfer.
 */
public class DownloadTask {
    private static final String TAG = "DownloadTask";
    private final String url;
    private final File destFile;
    private final ProgressResponseBody.ProgressListener listener;
    private final OkHttpClient client;
    private volatile Call call;
    private volatile boolean paused;

    public DownloadTask(String url, File destFile, ProgressResponseBody.ProgressListener listener) {
        this.url = url;
        this.destFile = destFile;
        this.listener = listener;
        this.client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response original = chain.proceed(chain.request());
                    return original.newBuilder()
                            .body(new ProgressResponseBody(original.body(), listener))
                            .build();
                })
                .build();
    }

    /** Downloads from byte {@code startPosition} to the end; blocks until done, failed or paused. */
    public void download3(Context context, long startPosition) {
        paused = false;
        Request request = new Request.Builder()
                .url(url)
                .header("RANGE", "bytes=" + startPosition + "-")
                .build();
        call = client.newCall(request);
        try (Response response = call.execute();
             RandomAccessFile out = new RandomAccessFile(destFile, "rw")) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            if (response.code() != 206) {
                startPosition = 0;
            }
            out.seek(startPosition);
            InputStream in = response.body().byteStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "download3() failed, paused=" + paused + ", e=" + e);
            if (!paused && listener instanceof UpgradeService) {
                ((UpgradeService) listener).sendStatus(106);
            }
        }
    }

    public void pause() {
        paused = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
