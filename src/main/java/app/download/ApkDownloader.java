package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.android.torsavel.common.AppLog;
import com.android.toofifi.utils.DeviceUtils;
import com.android.torsavel.utils.FileMd5Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.text.LogMessages;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;

public class ApkDownloader {

	private static ApkDownloader instance = new ApkDownloader();

	public interface DownloadListener {
		void onFailure(int code);

		void onDownloadComplete(File apk);

		void onProgress(int progress, int time);
	}

	class DownloadThread extends Thread {

		@Override
		public void run() {
			super.run();
			download(ApkDownloader.this);
		}

	}

	private String url;
	private long totalBytes;
	private long downloadedBytes;
	ArrayList<DownloadListener> listeners = new ArrayList<ApkDownloader.DownloadListener>();
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	File apkFile;
	private DownloadThread downloadThread;
	private volatile boolean downloading;

	private ApkDownloader() {

	}

	private void notifyFinished() {
		downloadThread = null;
		downloading = false;
		mainHandler.post(new FinishNotifier(this));
	}

	private long fetchRemoteLength(String url) throws IOException {
		OkHttpClient client = new OkHttpClient();
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		Request request = builder.build();
		Call call = client.newCall(request);
		RealCall realCall = (RealCall)call;
		Response response = realCall.execute();
		long remoteLength;
		try {
			remoteLength = response.body().contentLength();
		} finally {
			response.close();
		}
		return remoteLength;
	}

	private void notifyFailure(final int code) {
		downloadThread = null;
		downloading = false;
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (listeners) {
					for (DownloadListener listener : new ArrayList<>(listeners)) {
						listener.onFailure(code);
					}
				}
			}
		});
	}

	public static ApkDownloader getInstance() {
		return instance;
	}

	private void notifyProgress(final int progress, final int time) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (listeners) {
					for (DownloadListener listener : listeners) {
						listener.onProgress(progress, time);
					}
				}
			}
		});
	}

	private int checkMd52(File apkFile) {
		int resultCode = 0;
		String server_apk_file_md5 = DeviceUtils.getPreference("app_file_md5", "");
		String local_apk_file_md5 = FileMd5Util.computeMd5(apkFile);
		AppLog.log("new", "checkMd5()" + " server_apk_file_md5=" + server_apk_file_md5 + "; local_apk_file_md5="
				+ local_apk_file_md5);
		if (server_apk_file_md5 == null || server_apk_file_md5.length() < 1 || local_apk_file_md5 == null
				|| local_apk_file_md5.length() < 1) {
			resultCode = 6;
		} else {
			if (server_apk_file_md5.equalsIgnoreCase(local_apk_file_md5)) {
				resultCode = 0;
			} else {
				resultCode = 6;
			}
		}
		return resultCode;
	}

	public void setSource(String url, File apkFile) {
		this.url = url;
		this.apkFile = apkFile;
	}

	public void addListener(DownloadListener listener) {
		synchronized (listeners) {
			this.listeners.add(listener);
		}
	}

	static void download(ApkDownloader downloader) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		InputStream in = null;
		int err = -1;
		downloader.totalBytes = 0;
		try {
			downloader.downloadedBytes = downloader.apkFile.length();
			downloader.totalBytes = downloader.fetchRemoteLength(downloader.url);
			// Resume from the local file unless it is already complete or larger than the remote one
			if (downloader.downloadedBytes == downloader.totalBytes) {
				int vr = downloader.checkMd52(downloader.apkFile);
				if (vr == 0) {
					downloader.notifyFinished();
					return;
				} else {
					downloader.downloadedBytes = 0;
				}
			} else {
				if (downloader.downloadedBytes > downloader.totalBytes) {
					downloader.downloadedBytes = 0;
				}
			}
			fos = new FileOutputStream(downloader.apkFile, downloader.downloadedBytes > 0);
			bos = new BufferedOutputStream(fos);
			OkHttpClient client = new OkHttpClient();
			Request.Builder builder = new Request.Builder();
			builder.url(downloader.url);
			if (downloader.totalBytes > 0) {
				builder.header("Range", "bytes=" + downloader.downloadedBytes + "-" + downloader.totalBytes);
			}
			Request request = builder.build();
			Call call = client.newCall(request);
			RealCall realCall = (RealCall)call;
			in = realCall.execute()
					.body().byteStream();
			byte[] buf = new byte[10240];
			int read = 0;
			int accumulator = 0;
			long uptime = SystemClock.uptimeMillis();
			while ((read = in.read(buf)) != -1 && downloader.downloading) {
				bos.write(buf, 0, read);
				downloader.downloadedBytes += read;
				accumulator += read;
				long now = SystemClock.uptimeMillis();
				// report at most once a second; progress is in hundredths of a percent
				if (downloader.totalBytes > 0
						&& (now - uptime > 1000 || downloader.downloadedBytes == downloader.totalBytes)) {
					downloader.notifyProgress((int)(downloader.downloadedBytes * 10000 / downloader.totalBytes),
							accumulator);
					accumulator = 0;
					uptime = now;
				}
			}
			if (downloader.totalBytes < 0 && downloader.downloading) {
				downloader.totalBytes = downloader.downloadedBytes;
			}
			err = 1;
		} catch (FileNotFoundException e) {
			err = 2;
			e.printStackTrace();
			Log.e("new", e.toString());
		} catch (IOException e) {
			err = 3;
			e.printStackTrace();
			Log.e("new", e.toString());
		} catch (Exception e) {
			err = 4;
			e.printStackTrace();
			Log.e("new", e.toString());
		} finally {
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (!downloader.downloading) {
			err = 7;
		}
		AppLog.log("new", LogMessages.builder("downLoad = ").append(downloader.downloadedBytes).append("/")
				.append(downloader.totalBytes).append("; err = ").append(err).toString());
		if (downloader.totalBytes > 0) {
			if (downloader.downloadedBytes == downloader.totalBytes) {
				int vr = downloader.checkMd52(downloader.apkFile);
				if (vr == 0) {
					downloader.downloadThread = null;
					downloader.downloading = false;
					downloader.mainHandler.post(new FinishNotifier(downloader));
				} else {
					downloader.apkFile.delete();
					downloader.notifyFailure(vr);
				}
			} else {
				if (downloader.downloadedBytes > downloader.totalBytes) {
					downloader.apkFile.delete();
					downloader.notifyFailure(5);
				} else {
					downloader.notifyFailure(err);
				}
			}
		} else {
			downloader.notifyFailure(err);
		}
		
	}

	public synchronized void startDownload() {
		if (downloadThread == null) {
			downloadThread = new DownloadThread();
			downloading = true;
			downloadThread.start();
		}
	}

	public synchronized boolean isDownloading() {
		return downloading;
	}

	public synchronized void cancelDownload() {
		if (downloadThread != null) {
			Thread thread = downloadThread;
			downloadThread = null;
			downloading = false;
			try {
				if (thread.isAlive()) {
					thread.interrupt();
					thread.join();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void removeListener(DownloadListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
}
