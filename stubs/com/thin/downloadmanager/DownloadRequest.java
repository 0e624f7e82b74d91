// Stand-in for ThinDownloadManager's DownloadRequest (library not served), written from its callers.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
    private final Uri uri;
    private Uri destinationUri;
    private DownloadStatusListenerV1 statusListener;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public Uri getDestinationURI() {
        return destinationUri;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }
}
