/*
 * Keeps the shared state of peer-to-peer file transfers in one lazily created instance, for both
 * the receiving and the sending side. Incoming offers wait in pendingFileLists until
 * processFileRequest accepts or refuses them through FtSdkProxy. Accepted files join receiveFiles
 * and are looked up by an "ip_fileId" key. Sending begins with startSending over targetDevices and
 * sendFiles. Progress in both directions arrives in onTransferStatus, which updates lists and
 * counters and reports each step as a numbered Message through HandlerBroadcaster;
 * clearReceiveData and clearSendData reset each side.
 */
package app.transfer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import app.activation.FtSdkProxy;
import com.android.torsavel.base.HandlerBroadcaster;
import com.android.torsavel.bean.DownloadTarget;
import com.android.torsavel.common.AppLog;
import com.android.toofifi.service.ExtraService;
import com.android.toofifi.ui.ClientApplication;
import com.android.toofifi.utils.ResourceUtil;
import com.android.toofifi.utils.ShellExecutor;
import com.android.torsavel.utils.ThreadPoolManager2;
import com.quatetor.api.bean.FileInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferManager {
    private static TransferManager instance;
    /**
     * Source for nextId; the first id handed out is 1.
     */
    private int idCounter = 1;

    /**
     * Save directory: a FileTransfer folder at the root of external storage, made by
     * createSaveDir.
     */
    public static final String transferDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FileTransfer";

    public List<FileInfo> receiveFiles = new ArrayList<>(); // 接收中的文件列表
    public Map<String, DownloadTarget> targetInfoMap;
    /**
     * Rebuilt over the whole list whenever receiveFiles changes, so stored positions stay in step
     * after appends and removals.
     */
    public Map<String, Integer> receiveIndexMap; // key为 ip_fileId，value为文件在接收列表中的索引
    public Map<String, List<FileInfo>> pendingFileLists; // 待接收的文件列表，key为发送方IP
    /**
     * Maps each accepted sender ip to its file list; emptied only by clearReceiveData.
     */
    public Map<String, List<FileInfo>> receivedFileMap; // 接收中的主机map
    public List<String> receivePaths = new ArrayList<>(); // 接收的文件真实的绝对路径列表
    public int receiveFileCount = 0; // 接收的文件个数
    public int receivedCount = 0;

    private boolean receiving = false;
    private boolean sending = false;

    public List<FileInfo> sendFiles = new ArrayList<>();
    /**
     * Each entry's fileCount and finishedCount are reset by startSending and advanced by
     * onTransferStatus.
     */
    public List<TargetDevice> targetDevices = new ArrayList<>();
    public List<String> targetIps = new ArrayList<>();
    /**
     * Number of targetDevices that reached status 4; once it is no longer below
     * targetDevices.size(), onTransferStatus clears the send side and broadcasts 1195.
     */
    public int finishedTargetCount = 0;
    public int sendFileCount = 0; // 文件个数

    /**
     * Private so that only getInstance creates it; builds the four maps and makes sure the save
     * directory exists before any transfer.
     */
    private TransferManager() {
        if (targetInfoMap == null) {
            targetInfoMap = new HashMap<>();
        }

        if (receiveIndexMap == null) {
            receiveIndexMap = new HashMap<>();
        }

        if (pendingFileLists == null) {
            pendingFileLists = new HashMap<>();
        }

        if (receivedFileMap == null) {
            receivedFileMap = new HashMap<>();
        }
        createSaveDir();
    }

    public void setSending(boolean b) {
        sending = b;
    }

    /**
     * When filePath names an existing file its parent folder is opened instead, and a missing path
     * starts nothing. The folder goes both as intent data and as "directory_path" inside a
     * "param_bundle" extra; FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it.
     */
    public void openFileManager(Context context, String filePath) {
        Intent intent = new Intent();
        Intent intentnew = new Intent();
        File path = new File(filePath);
        if (path.exists()) {
            if (path.isFile()) {
                filePath = path.getParent();
            }

            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(filePath), "file/*");
            Bundle bundle = new Bundle();
            bundle.putString("directory_path", filePath);
            intent.putExtra("param_bundle", bundle);

            context.startActivity(intent);
        }
    }

    /**
     * Answers an offer from senderIp: cmd 0 accepts, cmd 1 refuses, and any other value sends no
     * reply but still discards the pending list.
     */
    public void processFileRequest(String senderIp, int cmd) {
        // An offer with no stored list is refused at once with code 1, the same reply cmd 1 gives,
        // and no state changes.
        if (!pendingFileLists.containsKey(senderIp)) {
            Log.d("TransferManager", "procFileRequest ERROR : senderIp = " + senderIp + ", no filelist !!");
            FtSdkProxy.getInstance().procFileRequest(senderIp, 1);
            return;
        }
        if (cmd == 0) { // 接收文件
            // Recreates the save directory in case it was removed after construction.
            createSaveDir();

            FtSdkProxy.getInstance().procFileRequest(senderIp, 0);

            if (receiveFiles == null) {
                receiveFiles = new ArrayList<>();
            }

            receivedFileMap.put(senderIp, pendingFileLists.get(senderIp));

            // Appended after files already coming in from other senders; e.g. with 2 files from A
            // in progress, B's 3 files land at indices 2 to 4.
            receiveFiles.addAll(pendingFileLists.get(senderIp));

            // update receive index map
            for (int i = 0; i < receiveFiles.size(); i++) {
                FileInfo fileInfo = TransferManager.getInstance().receiveFiles.get(i);
                receiveIndexMap.put(fileInfo.ip + "_" + fileInfo.fileId, i);
            }
            // After an accept the count always equals the list size.
            receiveFileCount = receiveFiles.size();

        } else if (cmd == 1) { // 拒绝接收
            FtSdkProxy.getInstance().procFileRequest(senderIp, 1);
        }

        // Runs for every cmd on a known sender, so a repeated request from the same sender finds
        // no list and is refused.
        pendingFileLists.remove(senderIp);
    }

    public void setReceiving(boolean receiving) {
        this.receiving = receiving;
    }

    /**
     * mkdirs returns false when it creates nothing, for example when the folder already exists;
     * the fallback then tries createNewFile, and an IOException is only printed.
     */
    public void createSaveDir() {
        try {
            File fileDir = new File(transferDir);
            boolean result = fileDir.mkdirs();
            if (!result) {
                fileDir.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isReceiving() {
        return receiving;
    }

    /**
     * Resets all receive bookkeeping and the receiving flag; pendingFileLists is left as is, so
     * offers not yet answered remain.
     */
    public void clearReceiveData() {
        Log.d("TransferManager", "  -- clearAllReceiveData --");
        receiveFiles.clear();
        receiveIndexMap.clear();

        receivePaths.clear();
        receivedFileMap.clear();
        receiveFileCount = 0;
        receivedCount = 0;
        receiving = false;
    }

    public boolean isSending() {
            return sending;
    }

    /**
     * Creates the single instance on the first call, without locking.
     */
    public static TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    /**
     * Sends one request per target carrying the whole sendFiles list, after resetting that
     * device's counters so fileCount equals the number of files. The sending flag is not set here;
     * callers use setSending.
     */
    public void startSending() {
        for (TargetDevice targetDevice : getInstance().targetDevices) {
            Log.d("TransferManager", "发送文件请求： ip = " + targetDevice.ip + ", name = " + targetDevice.name);
            // Status 2 marks a request under way; onTransferStatus later moves the device to 4.
            targetDevice.status = 2;
            targetDevice.fileCount = sendFiles.size();
            targetDevice.finishedCount = 0;
            FtSdkProxy.getInstance().startSend(targetDevice.ip, sendFiles);
        }
        // With no targets no request went out, so the flag is cleared here.
        if (targetDevices.size() <= 0) {
            sending = false;
        }
    }

    /**
     * Hands out increasing ids starting at 1. Once the counter reaches Integer.MAX_VALUE it wraps
     * to 0, so MAX_VALUE is never returned and the counter never overflows: the sequence ends
     * MAX_VALUE - 1, 0, 1.
     */
    public int nextId() {
        if (idCounter >= Integer.MAX_VALUE) {
            idCounter = 0;
        }

        return idCounter++;
    }

    /**
     * type 0 works on receive state and type 1 on send state. In each branch fileId 0 is handled
     * per peer rather than per file, and code 0 counts the file as done.
     */
    public void onTransferStatus(int type, int code, String fileName, String filePath, int fileId, String ip) {
        AppLog.d("TransferManager", "onFileTransferStatus() type = " + type + " , code = " + code + " , ip = " + ip);
        if (type == 0) {
            // fileId 0 on the receive side only broadcasts 155 with the sender ip and leaves the
            // lists untouched.
            if (fileId == 0) {
                Message msg = Message.obtain();
                msg.what = 155;
                msg.obj = ip;
                HandlerBroadcaster.getInstance().broadcast(msg);

            } else if (code == 0 && fileId != 0) {
                // A file arrived: count it, report 160 with the fileId and arg2 10000, and record
                // its full path joined from filePath and fileName.
                receivedCount++;

                Message msg = Message.obtain();
                msg.what = 160;
                msg.obj = ip;
                msg.arg1 = fileId;
                msg.arg2 = 10000;
                HandlerBroadcaster.getInstance().broadcast(msg);
                String receiveFileRealPath = filePath + File.separator + fileName;
                Log.d("TransferManager", "addReceiveFileRealPath path=" + receiveFileRealPath);
                receivePaths.add(receiveFileRealPath);
                // sync runs on a pool thread, so this callback does not wait for buffers to be
                // flushed to storage.
                ThreadPoolManager2.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ShellExecutor.execute("sync");
                    }
                });
            } else {
                // Code 105 only reports 161 for the file and returns before the file leaves
                // receiveFiles.
                if (code == 105) {
                    Message msg = Message.obtain();
                    msg.what = 161;
                    msg.obj = ip;
                    msg.arg1 = fileId;
                    HandlerBroadcaster.getInstance().broadcast(msg);
                    return;
                }

                AppLog.w("TransferManager", "onFileTransferStatus() ip=" + ip + " , fileId=" + fileId);
                AppLog.w("TransferManager", "onFileTransferStatus() receiveFileIndexMap=" + TransferManager.getInstance().receiveIndexMap);
                Map<String, Integer> receiveFileIndexMap = TransferManager.getInstance().receiveIndexMap;
                // Any other failure drops the file from receiveFiles at its stored index, then
                // re-indexes the rest; e.g. [A_1, A_2, A_3] losing A_2 becomes [A_1, A_3], with
                // A_3 now at index 1.
                if (receiveFileIndexMap.size() > 0) {
                    Integer index = receiveFileIndexMap.get(ip + "_" + fileId);
                    if (index != null) {
                        TransferManager.getInstance().receiveFiles.remove(index.intValue());
                        TransferManager.getInstance().receiveIndexMap.remove(ip + "_" + fileId);
                    }
                }
                if (receiveFiles.size() > 0) {
                    for (int i = 0; i < receiveFiles.size(); i++) {
                        FileInfo fileInfo = TransferManager.getInstance().receiveFiles.get(i);
                        receiveIndexMap.put(fileInfo.ip + "_" + fileInfo.fileId, i);
                    }
                }
                // The count shrinks with the list, so listeners see the remaining total.
                TransferManager.getInstance().receiveFileCount = receiveFiles.size();
                AppLog.w("TransferManager", "onFileTransferStatus code:" + code);
                Log.d("TransferManager", "after MSG_FILE_RECEIVE_FAILED : totalFileCount = " + TransferManager.getInstance().receiveFileCount);
                // Code 1100 with no files left reports 155 for the ip. Otherwise codes 101 and
                // 1106 report 162 with the code in arg1, and every other code reports 161 with the
                // fileId.
                if (code == 1100 && TransferManager.getInstance().receiveFileCount < 1) {
                    Message msg = Message.obtain();
                    msg.what = 155;
                    msg.obj = ip;
                    HandlerBroadcaster.getInstance().broadcast(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = ip;
                    if (code == 101) {
                        msg.what = 162;
                        msg.arg1 = 101;
                    } else if (code == 1106) {
                        msg.what = 162;
                        msg.arg1 = 1106;
                    } else {
                        msg.what = 161;
                        msg.arg1 = fileId;
                    }
                    HandlerBroadcaster.getInstance().broadcast(msg);
                }

            }

        } else if (type == 1) {
            if (fileId == 0) {
                // fileId 0 on the send side drops that receiver from the targets; an ip with no
                // matching device does nothing.
                TargetDevice targetDevice = TransferManager.getInstance().removeTargetDevice(ip);

                if (targetDevice != null) {

                    if (ClientApplication.getInstance().extraService != null) {
                        ExtraService extraService = ClientApplication.getInstance().extraService;
                        if (extraService != null) {
                            // The toast is the device name followed by the receiver_cancelled
                            // string.
                            String msgStr = targetDevice.name + extraService.getString(ResourceUtil.getStringId("receiver_cancelled"));
                            extraService.showToast(msgStr);
                        }
                    }

                    Message message = Message.obtain();
                    message.what = 1196;
                    message.obj = ip;
                    HandlerBroadcaster.getInstance().broadcast(message);
                    Log.d("TransferManager", "updateTransferByFailure MSG_TRANSFER_CANCEL_BY_CLIENT -- ip = " + ip);
                }

            } else {
                Message msg = null;
                // Success credits the first device with this ip. When its finishedCount reaches
                // fileCount it becomes status 4 and counts toward finishedTargetCount; e.g. with
                // fileCount 3 the third success finishes it.
                if (code == 0) {
                    for (TargetDevice targetDevice : TransferManager.getInstance().targetDevices) {
                        if (targetDevice.ip.equals(ip)) {
                            targetDevice.finishedCount++;

                            if (targetDevice.finishedCount >= targetDevice.fileCount) {
                                targetDevice.status = 4;
                                TransferManager.getInstance().finishedTargetCount++;
                            }
                            break;
                        }
                    }

                    msg = Message.obtain();
                    msg.what = 1193;
                    // 1193 is broadcast for every success, before the completion check.
                    HandlerBroadcaster.getInstance().broadcast(msg);

                    // Until every target has finished, stop here; the last success falls through
                    // to the shared cleanup below.
                    if (TransferManager.getInstance().finishedTargetCount < TransferManager.getInstance().targetDevices.size()) {
                        return;
                    }

                    Log.d("TransferManager", "onFileTransferStatus : all file done, send MSG_TRANSFER_FILE_ALL_FINISH -- " + ip);

                } else {
                    // 1106 aborts the whole send: it broadcasts 1200, asks every target to
                    // interrupt, clears send data and shows transfer_error. It returns without the
                    // delayed 1195 that normal completion sends.
                    if (code == 1106) {
                        Log.d("TransferManager", "onFileTransferStatus : ERR_SEND_EXCEPTION " + ip);

                        msg = Message.obtain();
                        msg.what = 1200;
                        HandlerBroadcaster.getInstance().broadcast(msg);

                        // Interrupts must go out before clearSendData empties targetDevices, which
                        // this loop walks.
                        for (TargetDevice targetDevice : TransferManager.getInstance().targetDevices) {
                            FtSdkProxy.getInstance().sendInterruptRequest(targetDevice.ip, 0, 0);
                        }

                        TransferManager.getInstance().clearSendData();
                        if (ClientApplication.getInstance().extraService != null) {
                            ExtraService extraService = ClientApplication.getInstance().extraService;
                            if (extraService != null) {
                                String msgStr = extraService.getString(ResourceUtil.getStringId("transfer_error"));
                                extraService.showToast(msgStr);
                            }
                        }

                        return;
                    } else if (code == 1101) {
                        Log.d("TransferManager", "onFileTransferStatus : ERR_RECEIVE_CANCEL " + ip);
                        for (TargetDevice targetDevice : TransferManager.getInstance().targetDevices) {
                            if (targetDevice.ip.equals(ip)) {
                                --targetDevice.fileCount;
                                if (targetDevice.finishedCount >= targetDevice.fileCount) {
                                    targetDevice.status = 4;
                                    TransferManager.getInstance().finishedTargetCount++;
                                }
                                break;

                            }
                        }
                    }

                    // All other failure codes, 1101 included, report 1194 and then share the
                    // completion check.
                    msg = Message.obtain();
                    msg.what = 1194;
                    HandlerBroadcaster.getInstance().broadcast(msg);
                    if (TransferManager.getInstance().finishedTargetCount < TransferManager.getInstance().targetDevices.size()) {
                        return;
                    }

                    Log.d("TransferManager", "onFileTransferStatus : send MSG_TRANSFER_FILE_ALL_FINISH code = " + code + ", ip = " + ip);
                }

                // all process done
                TransferManager.getInstance().clearSendData();
                // The send state is cleared first, then 1195 is broadcast after a 500 ms delay.
                HandlerBroadcaster.getInstance().broadcastEmptyDelayed(1195, 500);
            }
        }
    }

    /**
     * Resets only the send side; receive lists and counters are left to clearReceiveData.
     */
    public void clearSendData() {
        Log.d("TransferManager", "  -- clearAllSendData --");
        targetDevices.clear();
        targetIps.clear();

        sendFiles.clear();
        targetInfoMap.clear();

        finishedTargetCount = 0;
        sending = false;
    }

    /**
     * Returns the removed device, or null when no target has devIp. Its ip also leaves targetIps,
     * and if it had finished, finishedTargetCount drops by one but never below zero.
     */
    public TargetDevice removeTargetDevice(String devIp) {
        TargetDevice targetDevice = null;
        if (targetDevices != null && targetDevices.size() > 0) {
            int index = -1;
            for (TargetDevice device : targetDevices) {
                if (device.ip.equals(devIp)) {
                    targetDevice = device;
                    index = targetDevices.indexOf(device);
                    break;
                }
            }
            Log.d("TransferManager", "deleteTargetDevice  devIp = " + devIp + ", index = " + index);
            if (index >= 0 && index < targetDevices.size()) {
                targetIps.remove(devIp);
                targetDevices.remove(index);

                // Finished devices are counted in finishedTargetCount, so removing one lowers it
                // to keep the comparison with targetDevices.size() consistent.
                if (finishedTargetCount > 0 && targetDevice.status == 4) {
                    finishedTargetCount--;
                }
            }
        }

        return targetDevice;
    }
}
