package app.download;

class FinishNotifier implements Runnable {
	final ApkDownloader downloader;

	FinishNotifier(ApkDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void run() {
		synchronized (downloader.listeners) {
			for (ApkDownloader.DownloadListener listener : downloader.listeners) {
				listener.onDownloadComplete(downloader.apkFile);
			}
		}
	}
}
