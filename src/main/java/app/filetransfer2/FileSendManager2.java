/*
 * Runs the sending side of a file transfer to one peer address. sendFiles checks local files and
 * announces them with FileCommands.sendFileList. When the peer answers with code 1, it hands the
 * checked list to the FileSendManager singleton. Stop, cancel, retry and result calls also go
 * through that singleton, keyed by ip and file id. Listener events are posted to the constructor's
 * Handler, so the UploadListener runs on that handler's thread and is read only when each event
 * runs.
 */
package app.filetransfer2;

import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quatetor.api.bean.FileInfo;

import app.airplay.model.PlayCommand;
import app.filetransfer.UploadListener;
import app.text.LogMessages;
import app.transfer.future.InvokeCallback2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FileSendManager2 {
	private Handler handler;
	/**
	 * Listener for start, progress and state events; while it is null, posted events are dropped.
	 */
	UploadListener callback;

	public FileSendManager2(Handler handler) {
		this.handler = handler;
	}

	public void setCallback(UploadListener callback) {
		this.callback = callback;
	}

	public void sendFiles(String ip, List<FileInfo> files, long timeoutMillis,
                          final InvokeCallback2 callback) throws UnsupportedEncodingException {
		// A file is kept only if its path is non-empty and names an existing regular file. Each
		// kept file is rebuilt with its size and name taken from disk and the target ip added, so
		// the caller's FileInfo objects stay unchanged.
		List<FileInfo> all = new ArrayList<>();
		final List<FileInfo> files2 = all;
		for (FileInfo file : files) {
			if (TextUtils.isEmpty(file.filePath)) {
				continue;
			}

			File fileObj = new File(file.filePath);
			if (!fileObj.exists() || !fileObj.isFile()) {
				continue;
			}
			FileInfo info2 = new FileInfo();
			info2.fileId = file.fileId;
			info2.fileDataLength = fileObj.length();
			info2.filePath = file.filePath;
			info2.fileName = fileObj.getName();
			info2.ip = ip;
			all.add(info2);
		}
		if (all.size() > 0) {
			FileCommands.sendFileList(ip, all, timeoutMillis,
					new InvokeCallback2() {
                        @Override
                        public void operationComplete(int code, byte[] result) {
                            // The list reaches the sender only when the peer accepts it with code
                            // 1; the caller's callback gets the code in every case.
                            if (code == 1)
                                FileSendManager.InstanceHolder.INSTANCE.send(ip, files2);
                            if (callback != null)
                                callback.operationComplete(code, result);
                        }
                    });
			return;
		}
		// When no file qualifies, no request goes out and the callback gets 1001 with a null
		// result.
		if (callback != null) {
			callback.operationComplete(1001, null);
		}
	}

	public void stopSend(String ip, int fileId, int stopType) {
		Log.e("SendFileThread", "procStop " + stopType + ",fileId=" + fileId);
		FileInfo pickedInfo = FileSendManager.InstanceHolder.INSTANCE.cancel(ip, fileId, (stopType == 2) || (stopType == 0));
		// With file id 0 and a stop type other than 2, a ResendTask for the ip is posted.
		// Otherwise a task is posted only when cancel returned a file: FileInfoTask for type 2,
		// ReplyTask for other types.
		if ((stopType != 2) && (fileId == 0)) {
			this.handler.post(new ResendTask(this, ip, stopType));
		} else if (pickedInfo != null) {
			LogMessages.logErrorAppended(LogMessages.newBuilderFrom("procStop name="), pickedInfo.fileName, "SendFileThread");
			this.handler.post((stopType == 2)
                    ? new FileInfoTask(this, pickedInfo)
					: new ReplyTask(this, pickedInfo, stopType));
		}
	}

	public void cancelFile(String ip, int fileId) {
		FileSendManager.InstanceHolder.INSTANCE.cancel(ip, fileId, true);
	}

	public void cancelAll(String ip) {
		// This is read before cancelling, so state 1003 is posted only if a send was running when
		// the call was made.
		boolean has = FileSendManager.InstanceHolder.INSTANCE.isSending(ip);
		FileSendManager.InstanceHolder.INSTANCE.cancel(ip, 0, false);
		FileInfo info = new FileInfo();
		info.fileId = 0;
		info.ip = ip;
		if (has)
			notifyState(info, 1003);
	}

	public void notifyResult(FileInfo info, int state) {
		// Files the sender no longer holds are ignored. For the rest, the peer gets the state and
		// listeners get 1100 plus it, so state 3 becomes 1103.
		if (FileSendManager.InstanceHolder.INSTANCE.hasFile(info.ip, info.fileId)) {
			FileCommands.sendOption(info.ip, state, info.fileId, 0L, null);
			notifyState(info, 1100 + state);
		}
	}

	public void notifyProgress(final FileInfo info, final int progress, final int speed) {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				if (FileSendManager2.this.callback != null)
					FileSendManager2.this.callback.onUploadComplete(info, progress, speed);
			}
		});
	}

	public void notifyState(final FileInfo info, final int state) {
		// State 1 goes to onUploadStart; every other state is passed unchanged to
		// onUploadProgress.
		if (state == 1)
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					if (FileSendManager2.this.callback != null)
						FileSendManager2.this.callback.onUploadStart(info);
				}
			});
		else
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					if (FileSendManager2.this.callback != null)
						FileSendManager2.this.callback.onUploadProgress(info, state);
				}
			});
	}

	public void retrySend(int code, byte[] data, String addr) {
		PlayCommand cmd = FileCommands.buildReply(FileCommands.parseHeader(code, data, addr));
		int result;
		try {
			// The file id comes from two bytes at offset 13. A short array or any failure in
			// resend makes the reply carry 105, while the reply itself still goes out with 305.
			int fid = MediaSessionCompat.readLittleEndian(data, 13, 2);
			result = FileSendManager.InstanceHolder.INSTANCE.resend(addr, fid);
			Log.e("FileSendProc", "procRetry result=" + result + ", fileId=" + fid);
		} catch (Exception e) {
			result = 105;
		}
		FileCommands.prepareFrame(cmd, 305, result, null, 0, true);
	}
}
