package app.download;

import java.util.ArrayList;

class FinishNotifier implements Runnable {
	final ApkDownloader downloader;

	FinishNotifier(ApkDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void run() {
		synchronized (downloader.listeners) {
			for (ApkDownloader.DownloadListener listener : new ArrayList<>(downloader.listeners)) {
				listener.onDownloadComplete(downloader.apkFile);
			}
		}
	}
}
