// Stand-in for ThinDownloadManager (library not served): downloads each request over HTTP on a worker thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    public static final int ERROR_DOWNLOAD_CANCELLED = 1008;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;

    private final AtomicInteger ids = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile DownloadRequest current;

    /** Queues the request; listener callbacks arrive on the main thread. Returns its id. */
    public int add(final DownloadRequest request) {
        executor.execute(() -> run(request));
        return ids.incrementAndGet();
    }

    private void run(DownloadRequest request) {
        if (request.cancelled) {
            return;
        }
        current = request;
        DownloadStatusListenerV1 l = request.getStatusListener();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLengthLong();
            File dest = new File(request.getDestinationURI().getPath());
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (request.cancelled) {
                        fail(request, ERROR_DOWNLOAD_CANCELLED, "cancelled");
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress && l != null) {
                        lastProgress = progress;
                        final long d = done;
                        final int p = progress;
                        main.post(() -> l.onProgress(request, total, d, p));
                    }
                }
            }
            if (l != null) {
                main.post(() -> l.onDownloadComplete(request));
            }
        } catch (IOException e) {
            fail(request, ERROR_HTTP_DATA_ERROR, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            current = null;
        }
    }

    private void fail(DownloadRequest request, int code, String message) {
        DownloadStatusListenerV1 l = request.getStatusListener();
        if (l != null) {
            main.post(() -> l.onDownloadFailed(request, code, message));
        }
    }

    /** Cancels the running download; queued ones are dropped too. */
    public void cancelAll() {
        DownloadRequest r = current;
        if (r != null) {
            r.cancelled = true;
        }
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }

    /** Stops the worker; the manager takes no more requests. */
    public void release() {
        cancelAll();
        executor.shutdown();
    }
}
