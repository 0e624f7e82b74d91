/*
 * Handles the receiving side of file-transfer commands. Each proc method parses the frame header
 * with FileCommands.parseHeader, builds a reply PlayCommand from it, hands the payload to the
 * ReceiveTaskManager singleton and answers through FileCommands.prepareFrame with a reply code and
 * a result. A file-list request is parsed and passed to the listener, and the list is accepted
 * later through answer2, which registers the tasks and sends the reply. Listener callbacks are
 * posted to the handler, so they run on the handler's thread.
 */
package app.filetransfer2;

import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.quatetor.api.bean.FileInfo;
import com.quatetor.common.log.LogUtil;

import app.airplay.model.PlayCommand;
import app.filetransfer.DownloadListener;
import app.filetransfer.FileListResponse;

import java.io.File;

public class FileReceiveProc {
    
    /**
     * The listener is read inside each posted runnable, so whatever listener is set when the
     * runnable runs decides whether the callback happens.
     */
    private DownloadListener listener;
    private Handler handler;//Used to post the results of the receiving process to the listener

    void procFileData(int playNum, byte[] dataBuffer, String remoteIp) {
        BaseCmdInfo baseCmdInfo = FileCommands.parseHeader(playNum, dataBuffer, remoteIp);

        PlayCommand cmdInfo = FileCommands.buildReply(baseCmdInfo);

        int result;
        try {
            // The packet id comes from the two bytes at offset 13. The chunk bytes start at offset
            // 15, and their count is the header's dataLength.
            int packetId = MediaSessionCompat.readLittleEndian(dataBuffer, 13, 2);
            result = ReceiveTaskManager.Holder.INSTANCE.receiveChunk(remoteIp, packetId, dataBuffer, 15, baseCmdInfo.dataLength);
        } catch (Exception e) {
            Log.e("FileReceiveProc", "procFileData Exception" + e.toString());
            // Any failure while reading or storing the chunk becomes result 105, so the sender
            // still gets a reply.
            result = 105;
        }

        // The 309 reply is sent on both paths and carries either the manager's result or 105.
        FileCommands.prepareFrame(cmdInfo, 309, result, null, 0, false);
    }

    void procFileInfo2(int playNum, byte[] dataBuffer, String remoteIp) {
        LogUtil.v("FileReceiveProc", " procFileInfo() enter");
        BaseCmdInfo baseCmdInfo = FileCommands.parseHeader(playNum, dataBuffer, remoteIp);

        PlayCommand cmdInfo = FileCommands.buildReply(baseCmdInfo);

        int packetId = MediaSessionCompat.readLittleEndian(dataBuffer, 13, 2);
        int tag_err;
        try {
            // The MD5 text is exactly 32 bytes at offset 15, right after the two-byte file id, and
            // is decoded as UTF-8.
            String fileMd5 = new String(dataBuffer, 15, 32, "UTF-8");
            LogUtil.v("FileReceiveProc", " procFileInfo() startTask");
            tag_err = ReceiveTaskManager.Holder.INSTANCE.startTask2(remoteIp, packetId, fileMd5);
            Log.e("FileReceiveProc", "procFileInfo result=" + tag_err + ",fileId=" + packetId + ", md5=" + fileMd5);

        } catch (Exception e) {
            tag_err = 105;

        }
        // Results 1 and 100 send no listener notice. Any other result, including 105 from an
        // exception, reaches onFileProgress through notifyResult with that code.
        if (tag_err != 1 && tag_err != 100) {
            FileInfo file = new FileInfo();
            file.fileId = packetId;
            file.ip = remoteIp;
            notifyResult(file, tag_err);
        }
        FileCommands.prepareFrame(cmdInfo, 307, tag_err, null, 0, false);
        LogUtil.v("FileReceiveProc", " procFileInfo() exit");
    }

    public void procRequest(int playNum, byte[] dataBuffer, String remoteIp) {
        BaseCmdInfo baseCmdInfo = FileCommands.parseHeader(playNum, dataBuffer, remoteIp);
        PlayCommand cmdInfo = FileCommands.buildReply(baseCmdInfo);
        final FileListResponse response = new FileListResponse(cmdInfo);
        
        try {
            // File entries are parsed from offset 13, right after the header.
            response.parseFiles(remoteIp, dataBuffer, 13);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileReceiveProc", "procRequest err " + e.toString());
            // On a parse failure the sender gets code 301 with result 105 at once and the listener
            // is never told. On success the 301 reply is left to answer2.
            FileCommands.prepareFrame(cmdInfo, 301, 105, null, 0, true);
            return;
        }
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFileListReceived(response);
                }
            }
        });
    }

    /**
     * Tasks are added and reply 301 with result 1 is sent only when savePath exists and is a
     * directory. A missing directory returns false with no reply, and an exception from either
     * call is logged and also gives false.
     */
    public boolean answer2(FileListResponse response, String savePath) {
        LogUtil.d("FileReceiveProc", "answer() enter filePath=" + savePath);
        File saveDir = new File(savePath);
        try {
            if (saveDir.exists() && saveDir.isDirectory()) {
                LogUtil.d("FileReceiveProc", "answer() addTask ");
                // Tasks are keyed by the IP stored in the reply command that procRequest built.
                ReceiveTaskManager.Holder.INSTANCE.addTasks(response.getCommand().currentPlayIp, response, savePath);
                FileCommands.prepareFrame(response.getCommand(), 301, 1, null, 0, true);
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("FileReceiveProc", "answer() Exception message=" + e.getMessage());
        }
        LogUtil.d("FileReceiveProc", "answer() exit ");
        return false;
    }

    public void procFileCancel(PlayCommand info, String ip, int tag, int callBack) {
        // The task is removed before the 303 acknowledgement, which always carries result 1
        // whether or not a task was found.
        FileInfo fileInfo = ReceiveTaskManager.Holder.INSTANCE.removeTask(ip, tag, true);
        FileCommands.prepareFrame(info, 303, 1, null, 0, true);
        // Tag 0 always notifies, using a FileInfo with file id 0 for this IP. The code is callBack
        // plus 1100, so callBack 2 gives 1102.
        if(tag == 0) {
            fileInfo = new FileInfo();
            fileInfo.fileId = 0;
            fileInfo.ip = ip;
            notifyResult(fileInfo, callBack + 1100);
            return;
        }
        // For a nonzero tag, the listener hears only if removeTask returned the task's info.
        if(fileInfo != null)
            notifyResult(fileInfo, callBack + 1100);
    }

    public void cancelTask(String ip, int fileId) {
        // Removes the task without sending a reply frame or notifying the listener.
        ReceiveTaskManager.Holder.INSTANCE.removeTask(ip, fileId, true);
    }

    public void onDisconnect(String ip) {
        // hasFiles is read before removeTask runs, so it reflects the state from before the
        // removal.
        boolean hasFiles = ReceiveTaskManager.Holder.INSTANCE.hasFiles(ip);
        ReceiveTaskManager.Holder.INSTANCE.removeTask(ip, 0, true);
        if(hasFiles) {
            FileInfo tmp = new FileInfo();
            tmp.fileId = 0;
            tmp.ip = ip;
            // One notice with code 1003 and file id 0 is sent, and only when hasFiles was true.
            notifyResult(tmp, 1003);
        }
    }

    public FileReceiveProc(final Handler handler) {
        this.handler = handler;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Posts onFileComplete with progress and total to the handler's thread. Nothing happens if no
     * listener is set when it runs.
     */
    public void dispatchProgress(final FileInfo info, final int progress, final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFileComplete(info, progress, total);
                }
            }
        });
    }

    /**
     * Code 1 goes to onFileStart. Every other code, such as 1003 or callBack plus 1100, goes to
     * onFileProgress as its second argument.
     */
    public void notifyResult(final FileInfo file, final int tag) {
        if(tag == 1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFileStart(file);
                    }

                }
            });
        }
        else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFileProgress(file, tag);
                    }

                }
            });
        }
    }
}
