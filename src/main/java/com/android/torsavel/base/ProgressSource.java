package com.android.torsavel.base;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/** Counts the bytes read from a response body and reports them to its progress listener. */
class ProgressSource extends ForwardingSource {
    private final ProgressResponseBody body;
    private long totalBytesRead;

    ProgressSource(ProgressResponseBody body, Source delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        if (bytesRead != -1) {
            totalBytesRead += bytesRead;
        }
        if (body.progressListener != null) {
            body.progressListener.onDownloadProgress(totalBytesRead, bytesRead == -1);
        }
        return bytesRead;
    }
}
