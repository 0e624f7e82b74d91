/*
 * Builds and sends file-transfer command frames and matches their replies. Each frame has a
 * 13-byte header: a 255 marker, a user/type field, the command id, a sequence index, the payload
 * length, an end tag and a reserved byte; the payload follows. Senders such as sendFileList,
 * sendOption and sendQuery encode a payload and pass it to sendRequest, which stamps a new
 * sequence index and, when a timeout is given, stores a ResponseFuture in requestTable under that
 * index. Incoming frames go through parseCommand, and reply ids are parsed by parseHeader and
 * completed in onResponse. Entries otherwise leave the table through failRequest, scanTimeouts or
 * cancelByTag.
 */
package app.filetransfer2;

import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;

import app.airplay.model.PlayCommand;
import app.filetransfer.FileTransferManager;
import app.text.LogMessages;
import app.transfer.future.InvokeCallback2;
import app.transfer.future.ResponseFuture;

import com.quatetor.api.bean.FileInfo;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;
import com.quatetor.common.log.LogUtil;
import com.quatetor.common.utils.ReflectUtil;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FileCommands {

    /**
     * Source of sequence indexes, starting at 1; sendRequest narrows each value to a short before
     * using it as the frame index and the table key.
     */
    private static AtomicInteger sequence = new AtomicInteger(1);

    /**
     * Requests waiting for a reply, keyed by sequence index; only sendRequest calls with a
     * positive timeout add entries, and every path that completes a request removes its entry
     * first, so each future is completed through one path.
     */
    protected final static ConcurrentMap<Integer, ResponseFuture> requestTable = new ConcurrentHashMap<Integer, ResponseFuture>(256);


    /**
     * Encodes the list as a 2-byte count followed by one record per file, then sends it as command
     * 300 through the protocol service.
     */
    public static void sendFileList(String ip, List<FileInfo> list, long timeoutMillis, InvokeCallback2 callback) throws UnsupportedEncodingException {
        // The buffer is sized to the encoded list. Each entry takes 14 bytes plus the UTF-8
        // name, so one file named "a.txt" gives 2 + 2 + 8 + 4 + 5 = 21 bytes.
        int size = 2;
        for (FileInfo fileInfo : list) {
            size += 14 + fileInfo.fileName.getBytes("UTF-8").length;
        }
        byte[] buffer = new byte[size];
        int offset = 0;

        //写入列表大小
        int listSize = list.size();
        MediaSessionCompat.writeLittleEndian(buffer, offset, 2, listSize);
        offset += 2;


        for (FileInfo fileInfo : list) {
            MediaSessionCompat.writeLittleEndian(buffer, offset, 2, fileInfo.fileId);
            offset += 2;

            // The 8-byte data length is written by hand, low byte first, so it matches the
            // little-endian order of the other fields.
            long l = fileInfo.fileDataLength;
            buffer[offset] = (byte) (l & 0xFF);
            buffer[offset + 1] = (byte) ((l >> 8) & 0xFF);
            buffer[offset + 2] = (byte) ((l >> 16) & 0xFF);
            buffer[offset + 3] = (byte) ((l >> 24) & 0xFF);
            buffer[offset + 4] = (byte) ((l >> 32) & 0xFF);
            buffer[offset + 5] = (byte) ((l >> 40) & 0xFF);
            buffer[offset + 6] = (byte) ((l >> 48) & 0xFF);
            buffer[offset + 7] = (byte) ((l >> 56) & 0xFF);
            offset += 8;

            //名称长度
            byte[] bytes = fileInfo.fileName.getBytes("UTF-8");
            MediaSessionCompat.writeLittleEndian(buffer, offset, 4, bytes.length);
            offset += 4;

            //名称
            System.arraycopy(bytes, 0, buffer, offset, bytes.length);
            offset += bytes.length;
        }


        // At this point offset equals the buffer size computed above, so the whole buffer is sent.
        LogMessages.logErrorConcatInt("send file list, data length=", offset, "FileTransferManager");

        sendRequest(ip, 300, buffer, offset, timeoutMillis, callback, true);

    }


    /**
     * 处理收到的每一条命令.
     *
     * @param datas 收到的命令数据
     */
    public static void parseCommand(byte[] datas, String ip, int port) {
        // Any frame shorter than the 13-byte header is rejected before the command id is read at
        // offsets 3-4.
        if (datas.length < 13) {
            Log.e("FileCommandProc", "parserCmd() ip=" + ip + " data too short");
            return;
        }
        int flag = MediaSessionCompat.readLittleEndian(datas, 3, 2);
        try {
            LogUtil.v("FileCommandProc", " parserCmd() cmdId=" + flag + " , port=" + port + " ,ip=" + ip);

            switch (flag) {
                // Command ids 306 and 308 go to the download handler. Ids 307 and 309 are treated
                // as replies to requests that are still waiting. Any other id is ignored.
                case 306:
                    FileTransferManager.getInstance().getDownloadHandler().procFileInfo2(flag, datas, ip);
                    break;

                case 307:
                case 309:
                    FileSendManager2 uploadHandler = FileTransferManager.getInstance().getUploadHandler();
                    // A missing upload handler throws here. The catch below logs it, and the reply
                    // is dropped without reaching onResponse.
                    if (uploadHandler == null) {
                        throw new NullPointerException();
                    }
                    BaseCmdInfo cmdInfo = parseHeader(flag, datas, ip);

                    onResponse(cmdInfo);
                    break;

                case 308:
                    FileTransferManager.getInstance().getDownloadHandler().procFileData(flag, datas, ip);
                    break;
                default: {
                    break;
                }

            }
        } catch (Exception e) {
            Log.e("FileCommandProc", new StringBuilder().append("parserCmd() ip=").append(ip).append(" cmdId = ").append(flag).append(" Exception = ").append(e.toString()).toString());
        }
    }

    public static ResponseFuture sendRequest(String ip, int cmdId, byte[] data, int length, long timeoutMillis, InvokeCallback2 callback, boolean isProtocol) {

        ResponseFuture future;

        PlayCommand playCommand1 = new PlayCommand();
        // reserved1 holds the total frame length, header plus payload. For example, sendOption's
        // 3-byte payload gives a 16-byte frame.
        playCommand1.reserved1 = 13 + length;

        short cmdIndex = (short) FileCommands.sequence.getAndIncrement();

        // The frame's default buffer is replaced only when it is too small for this frame.
        if (playCommand1.reserved1 > playCommand1.dataBuffer.length)
            playCommand1.dataBuffer = new byte[playCommand1.reserved1];


        playCommand1.currentPlayIp = ip;
        playCommand1.port = -1;
        playCommand1.responseUserId = 0;
        playCommand1.cmdId = cmdId;
        playCommand1.cmdIndIndex = cmdIndex;
        playCommand1.dataBuffer[0] = (byte) 255;
        // Requests always send 0 in the user/type field; replies built by buildReply carry the
        // requester's value instead.
        MediaSessionCompat.writeLittleEndian(playCommand1.dataBuffer, 1, 2, 0);
        MediaSessionCompat.writeLittleEndian(playCommand1.dataBuffer, 3, 2, playCommand1.cmdId);
        MediaSessionCompat.writeLittleEndian(playCommand1.dataBuffer, 5, 2, playCommand1.cmdIndIndex);
        MediaSessionCompat.writeLittleEndian(playCommand1.dataBuffer, 7, 4, length);
        //结束标志位
        playCommand1.dataBuffer[11] = 0;

        playCommand1.dataBuffer[12] = 0;

        if (length > 0) {
            System.arraycopy(data, 0, playCommand1.dataBuffer, 13, length);
        }


        // The future is registered before sending so that a very fast reply can still find it.
        // With no positive timeout nothing is tracked, and null is returned.
        if (timeoutMillis > 0) {
            future = new ResponseFuture(ip, cmdIndex, timeoutMillis, callback);

            requestTable.put((int) cmdIndex, future);
        } else {
            future = null;
        }

        boolean sendSuccess = false;
        if (isProtocol) {
            ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

            // A return value of 0 from the protocol service counts as success.
            int ret = moduleApi.protocolServiceApi.sendAsync(7889, playCommand1.currentPlayIp, playCommand1.port, playCommand1.dataBuffer, playCommand1.reserved1);

            sendSuccess = (ret == 0);
        } else {
            sendSuccess = FileTransferManager.getInstance().fileList.sendCmdData2(playCommand1);
        }
        // A failed send fails the future immediately and runs its callback. The returned future is
        // then already completed.
        if (!sendSuccess) {
            if (timeoutMillis > 0)
                failRequest(cmdIndex);
        }


        return future;

    }

    /**
     * 设置某个参数
     */
    public static void sendOption(String ip, int flag, int value, long timeout, InvokeCallback2 callback) {
        // The payload is 3 bytes: the option flag in one byte, then the value as 2 little-endian
        // bytes.
        byte[] bytes = new byte[3];
        bytes[0] = (byte) flag;
        MediaSessionCompat.writeLittleEndian(bytes, 1, 2, value);
        sendRequest(ip, 302, bytes, bytes.length, timeout, callback, true);
    }

    /**
     * Sends command 306 with a fixed 34-byte payload: a 2-byte command id and then a 32-byte name
     * field, zero-padded because the buffer starts zeroed. A name longer than 32 UTF-8 bytes
     * returns null and nothing is sent.
     */
    public static ResponseFuture sendNameRequest(String ip, int cmdId, String content, long timeout, InvokeCallback2 callback) throws UnsupportedEncodingException {
        byte[] data = new byte[100];
        MediaSessionCompat.writeLittleEndian(data, 0, 2, cmdId);

        byte[] bytes = content.getBytes("UTF-8");
        if (bytes.length > 32) {
            return null;
        }
        System.arraycopy(bytes, 0, data, 2, bytes.length);
        return sendRequest(ip, 306, data, 34, timeout, callback, false);
    }


    /**
     * 请求网络失败时调用该方法
     */
    private static void failRequest(int cmdIndex) {
        // Removing the entry first means a late reply or timeout scan will no longer find this
        // request.
        ResponseFuture responseFuture = requestTable.remove(cmdIndex);

        if (responseFuture != null) {
            // The future is marked as failed with a null response before its callback runs, so the
            // callback can tell failure from a reply.
            responseFuture.setSendRequestOK(false);
            responseFuture.putResponse(null);
            try {
                Log.w("FileCommandProc", "execute callback in requestFail");
                runCallback(responseFuture);
            } catch (Throwable e) {
                Log.w("FileCommandProc", "execute callback in requestFail, and callback throw", e);
            }
        }
    }


    /*
    * 去除掉过期的请求
    * */
    public static void scanTimeouts() {
        // Expired futures are collected first, and their callbacks run only after iteration ends,
        // so callback code does not run while the table is being walked.
        LinkedList<ResponseFuture> list = new LinkedList<ResponseFuture>();
        Iterator<Map.Entry<Integer, ResponseFuture>> it = requestTable.entrySet().iterator();
        while (it.hasNext()) {
            ResponseFuture rf = it.next().getValue();
            long beginTimestamp = rf.getBeginTimestamp();
            // Expiry allows one extra second of grace. For example, a request that began at 10000
            // ms with a 5000 ms timeout is removed at 16000 ms or later.
            if ((beginTimestamp + rf.getTimeoutMillis() + 1000) <= System.currentTimeMillis()) {
                it.remove();
                list.add(rf);
                Log.w("FileCommandProc", "remove timeout request, " + rf);
            }
        }

        for (ResponseFuture rf : list) {
            try {
                runCallback(rf);
            } catch (Throwable e) {
                Log.w("FileCommandProc", "scanResponseTable, operationComplete Exception", e);
            }
        }
    }

    /**
     * Catches every Throwable so that one failing callback cannot stop the others in scanTimeouts
     * or cancelByTag.
     */
    private static void runCallback(final ResponseFuture responseFuture) {
        try {
            responseFuture.notifyCallback();
        } catch (Throwable e) {
            Log.w("FileCommandProc", "execute callback in executor exception, and callback throw", e);
        }
    }

    /**
     * Matches a reply to its request by the echoed sequence index in param1. A callback is run if
     * the future has one. Otherwise the reply is stored in the future for whoever is waiting on
     * it.
     */
    public static void onResponse(BaseCmdInfo cmdInfo) {
        int cmdIndex = cmdInfo.param1;
        ResponseFuture responseFuture = requestTable.remove(cmdIndex);
        if (responseFuture != null) {
            responseFuture.setResponseCommand(cmdInfo);

            if (responseFuture.getInvokeCallback() != null) {
                runCallback(responseFuture);
            } else {
                responseFuture.putResponse(cmdInfo);
            }
        } else {
            Log.w("FileCommandProc", LogMessages.newBuilderFrom("receive response, but not matched any request, ").append(cmdInfo.toString()).toString());
        }
    }

    /**
     * Wraps the caller's data behind a 2-byte command id and sends it as command 308 over the
     * file-list channel. With no data, only the 2-byte id is sent.
     */
    public static ResponseFuture sendQuery(String ip, int cmdId, byte[] data, int length, long timeoutMillis, InvokeCallback2 callback) {

        int querySize = 2 + length;
        byte[] queryData = new byte[querySize];
        MediaSessionCompat.writeLittleEndian(queryData, 0, 2, cmdId);
        if (length > 0) {
            System.arraycopy(data, 0, queryData, 2, length);
        } else {
            querySize = 2;
        }
        return sendRequest(ip, 308, queryData, querySize, timeoutMillis, callback, false);
    }


    /**
     * Fills a frame the caller supplies, keeping its user/type field and sequence index, and sends
     * it. No future is registered and the send result is ignored. The buffer is not grown, so it
     * must already hold 13 + length bytes.
     */
    public static void prepareFrame(PlayCommand playCommand1, int cmdId, int endtag, byte[] data, int length, boolean isProtocol) {
        playCommand1.cmdId = cmdId;
        playCommand1.reserved1 = 13 + length;

        playCommand1.dataBuffer[0] = (byte) 255;//flag:
        MediaSessionCompat.writeLittleEndian(playCommand1.dataBuffer, 1, 2, playCommand1.responseUserId);
        MediaSessionCompat.writeLittleEndian(playCommand1.dataBuffer, 3, 2, playCommand1.cmdId);
        MediaSessionCompat.writeLittleEndian(playCommand1.dataBuffer, 5, 2, playCommand1.cmdIndIndex);
        MediaSessionCompat.writeLittleEndian(playCommand1.dataBuffer, 7, 4, length);//parm3->data length
        playCommand1.dataBuffer[11] = (byte) endtag;//endtag
        playCommand1.dataBuffer[12] = 0;//rsv1
        if (length > 0) {
            System.arraycopy(data, 0, playCommand1.dataBuffer, 13, length);
        }

        if (isProtocol) {
            ModuleApi moduleApi = (ModuleApi) ReflectUtil.getStaticFieldValue(ApiManager.class, "moduleApi");

            moduleApi.protocolServiceApi.sendAsync(7889, playCommand1.currentPlayIp, playCommand1.port, playCommand1.dataBuffer, playCommand1.reserved1);
        } else {
            FileTransferManager.getInstance().fileList.sendCmdData2(playCommand1);
        }
    }

    /**
     * Reads header fields only, not the payload. dataLength is the whole frame size: a payload
     * length of 20 gives 33.
     */
    public static BaseCmdInfo parseHeader(int cmdId, byte[] datas, String ip) {

        BaseCmdInfo cmdInfo = new BaseCmdInfo();
        cmdInfo.cmdId = cmdId;
        cmdInfo.param1 = MediaSessionCompat.readLittleEndian(datas, 5, 2);
        cmdInfo.cmdType = MediaSessionCompat.readLittleEndian(datas, 1, 2);
        cmdInfo.param2 = datas[12];
        cmdInfo.dataLength = 13 + MediaSessionCompat.readLittleEndian(datas, 7, 4);
        cmdInfo.stopTag = datas[11];
        cmdInfo.ip = ip;
        return cmdInfo;
    }


    /**
     * 该方法需要与parseCmd对应起来互相补充
     *
     * @param cmdInfo BaseCmdInfo
     * @return PlayCommand
     */
    public static PlayCommand buildReply(BaseCmdInfo cmdInfo) {
        PlayCommand command = new PlayCommand();
        command.currentPlayIp = cmdInfo.ip;
        command.port = -1;
        command.responseUserId = cmdInfo.cmdType;
        command.cmdId = cmdInfo.cmdId;
        command.cmdIndIndex = cmdInfo.param1;
        command.reserved1 = 0;
        return command;
    }

    /**
     * Fails every pending request whose process channel equals the tag. A null or empty tag does
     * nothing. Removing entries while iterating is allowed because ConcurrentHashMap iterators
     * tolerate concurrent changes.
     */
    public static void cancelByTag(String tag) {
        if (TextUtils.isEmpty(tag))
            return;

        Iterator<Map.Entry<Integer, ResponseFuture>> it = requestTable.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ResponseFuture> entry = it.next();
            ResponseFuture rf = entry.getValue();

            String processChannel = rf.getProcessChannel();

            if (tag.equals(processChannel)) {
                Integer cmdIndex = entry.getKey();
                if (cmdIndex != null) {
                    failRequest(cmdIndex);
                }
            }
        }
    }
}
