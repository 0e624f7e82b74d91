/*
 * Wraps an OkHttp response body so that reads pass through a ProgressSource built with this body,
 * and reports the content length to the listener as soon as the wrapper is constructed. Everything
 * except source is delegated to the wrapped body.
 */
package com.android.torsavel.base;

import android.util.Log;

import com.android.toofifi.service.UpgradeService;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {
    static final String TAG = ProgressResponseBody.class.getSimpleName();
    ProgressListener progressListener;
    private ResponseBody delegate;
    private BufferedSource bufferedSource;

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source calls share one stream and its progress count.
        if (bufferedSource == null) {
            BufferedSource source = delegate.source();
            bufferedSource = Okio.buffer(new ProgressSource(this, source));

        }
        Log.e(TAG, "source() bufferedSource=" + bufferedSource);
        return bufferedSource;
    }

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        delegate = responseBody;
        this.progressListener = progressListener;
        Log.e(TAG, "ProgressResponseBody() responseBody=" + responseBody +
                "; progressListener=" + progressListener);
        long contentLength = 0L;
        // A non-null listener must be an UpgradeService, since it is cast to that type. It
        // receives the length, which is -1 when the server sent none.
        if (progressListener != null) {
            contentLength = contentLength();
            ((UpgradeService) progressListener).onContentLength(contentLength);
        }
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        long contentLength = delegate.contentLength();
        Log.e(TAG, "contentLength() contentLength=" + contentLength);
        return delegate.contentLength();
    }

    public interface ProgressListener {
        void onDownloadProgress(long loaded, boolean done);

        void onContentLength(long contentLength);
    }
}
